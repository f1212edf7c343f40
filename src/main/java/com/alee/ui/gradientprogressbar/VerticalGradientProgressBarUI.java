/*
 * Replaces determinate painting of horizontal bars with a fill whose color runs vertically from
 * white to the foreground at mid-height and back to white. Vertical bars and indeterminate mode
 * keep the base look. paint enables antialiasing and quality hints, then lets the base class
 * dispatch to the mode-specific method. Preferred size widens horizontal bars.
 */
package com.alee.ui.gradientprogressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class VerticalGradientProgressBarUI extends BasicProgressBarUI
{
    /**
     * Hides the base class field of the same name, so painting and sizing read the bar given to
     * the constructor rather than the component argument.
     */
    private JProgressBar progressBar;

    public VerticalGradientProgressBarUI ( JProgressBar progressBar )
    {
        this.progressBar = progressBar;
    }

    public void paint ( Graphics g, JComponent c )
    {
        ( (Graphics2D) g ).setRenderingHint ( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        ( (Graphics2D) g ).setRenderingHint ( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        ( (Graphics2D) g ).setRenderingHint ( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
        // The base paint dispatches to paintDeterminate or paintIndeterminate, which then draw
        // with the hints set above.
        super.paint ( g, c );
    }

    protected void paintDeterminate ( Graphics g, JComponent c )
    {
        if ( progressBar.getOrientation () == JProgressBar.VERTICAL )
        {
            // Vertical bars keep the base look; only horizontal ones get the gradient.
            super.paintDeterminate ( g, c );
            return;
        }

        Insets insets = progressBar.getInsets (); // area for border
        int width = progressBar.getWidth ();
        int height = progressBar.getHeight ();

        // Inner area left after the border insets; the filled bar is drawn inside it.
        int barRectWidth = width - ( insets.right + insets.left );
        int barRectHeight = height - ( insets.top + insets.bottom );

        // amount of progress to draw
        int amountFull = getAmountFull ( insets, barRectWidth, barRectHeight );

        Graphics2D g2D = (Graphics2D) g;

        // fill the background
        g2D.setColor ( progressBar.getBackground () );
        // Covers the whole component, border area included, erasing the previous frame.
        g2D.fillRect ( 0, 0, width, height );

        Color fillColor = progressBar.getForeground ();
        // The gradient spans the component height, not the inset area: for height 20 it goes from
        // white at y 0 to the fill color at y 10, then back to white at y 20.
        GradientPaint gradientTop = new GradientPaint ( width / 2, 0, Color.WHITE, width / 2, height / 2, fillColor,
                false );
        g2D.setPaint ( gradientTop );
        g2D.fillRect ( insets.left, insets.top, amountFull, barRectHeight / 2 );

        GradientPaint gradientBottom = new GradientPaint ( width / 2, height / 2, fillColor, width / 2, height,
                Color.WHITE, false );
        g2D.setPaint ( gradientBottom );
        // The lower half gets barRectHeight minus the upper half, so odd heights lose no row: 15
        // splits into 7 and 8.
        g2D.fillRect ( insets.left, insets.top + barRectHeight / 2, amountFull, barRectHeight - barRectHeight / 2 );

        // Deal with possible text painting
        if ( progressBar.isStringPainted () )
        {
            // amountFull tells the base string painting how wide the filled part is.
            paintString ( g2D, insets.left, insets.top, barRectWidth, barRectHeight, amountFull, insets );
        }
    }

    public Dimension getPreferredSize ( JComponent c )
    {
        Dimension dimension = super.getPreferredSize ( c );
        if ( progressBar.getOrientation () == JProgressBar.HORIZONTAL )
        {
            // keep horizontal bars at least four times as wide as they are high
            if ( dimension.width < dimension.height * 4 )
            {
                // For example, a preferred size of 40 by 16 becomes 64 by 16.
                dimension.width = dimension.height * 4;
            }
        }
        return dimension;
    }
}
