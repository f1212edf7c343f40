/*
 * Paints a determinate bar in a glossy style: a two-band gray track, a two-band green fill whose
 * width follows the value, two rounded outlines, and centered text that is either the bar's string
 * or a computed percentage. paint sets rendering hints and lets the base class call
 * paintDeterminate. All sizes come from the bar passed to the constructor through the private
 * width and height helpers. The fill always grows left to right, whatever the orientation.
 */
package com.alee.ui.gradientprogressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class VistaProgressBar extends BasicProgressBarUI
{
    /**
     * The progress bar.
     */
    private JProgressBar progressBar;

    /**
     * The progress string metrics.
     */
    protected FontMetrics fm;

    /**
     * Text painted over the progress bar.
     */
    protected String stringText;

    /**
     * The arc length in the corners for the outer progress bar edge.
     */
    protected int arcLength = 5;

    /**
     * Constructs UI for the specified progress bar.
     *
     * @param progressBar a {@link JProgressBar}.
     */
    public VistaProgressBar ( JProgressBar progressBar )
    {
        // Text is drawn in the foreground color, so it is black unless changed later; opaque tells
        // Swing this UI covers its whole area.
        this.progressBar = progressBar;
        progressBar.setForeground ( Color.BLACK );
        progressBar.setOpaque ( true );
    }

    public void paint ( Graphics g, JComponent c )
    {
        ( (Graphics2D) g ).setRenderingHint ( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        ( (Graphics2D) g ).setRenderingHint ( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
        ( (Graphics2D) g ).setRenderingHint ( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
        // Text antialiasing is off here, and paintDeterminate also turns shape antialiasing off
        // again before drawing text.
        super.paint ( g, c );
    }

    protected void paintDeterminate ( Graphics g, JComponent c )
    {
        // Use antialiasing...
        Graphics2D g2 = (Graphics2D) g;
        g2.addRenderingHints ( new RenderingHints ( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON ) );

        // Draw unfilled progressbar
        g2.setPaint ( new GradientPaint ( 2, 2, new Color ( 252, 252, 252 ), 2, ( getHeight () - 4 ) / 2, new Color ( 211, 211, 211 ) ) );
        // Upper track band: a light gradient from y 2 down to (height - 4) / 2.
        g2.fill ( new Rectangle2D.Double ( 2, 2, getWidth () - 4, ( getHeight () - 4 ) / 2 ) );

        // The lower track band starts at the midpoint with darker grays.
        g2.setPaint ( new GradientPaint ( 2, ( getHeight () - 4 ) / 2, new Color ( 190, 190, 190 ), 2, getHeight () - 4, new Color ( 213,
                213, 213 ) ) );
        g2.fill ( new Rectangle2D.Double ( 2, ( getHeight () - 4 ) / 2, getWidth () - 4, getHeight () - 4 ) );

        // Draw filled progressbar...
        if ( progressBar.getValue () != progressBar.getMinimum () )
        {
            // Reached only when value differs from minimum; since the bar's model keeps minimum <=
            // value <= maximum, maximum then exceeds minimum and the divisions below cannot hit
            // zero.
            g2.setPaint ( new GradientPaint ( 2, 2, new Color ( 205, 255, 205 ), 2, ( getHeight () - 4 ) / 2,
                    new Color ( 156, 237, 172 ) ) );
            // Integer width scaled by progress, multiplying before dividing: inner width 100,
            // range 0 to 100, value 25 gives 100 * 25 / 100 = 25 pixels.
            g2.fill ( new Rectangle2D.Double ( 2, 2, ( getWidth () - 4 ) * ( progressBar.getValue () - progressBar.getMinimum () ) /
                    ( progressBar.getMaximum () - progressBar.getMinimum () ), ( getHeight () - 4 ) / 2 ) );

            // The lower fill band uses a stronger green over the same width.
            g2.setPaint ( new GradientPaint ( 2, ( getHeight () - 4 ) / 2, new Color ( 1, 211, 41 ), 2, getHeight () - 4, new Color ( 28,
                    225, 51 ) ) );
            g2.fill ( new Rectangle2D.Double ( 2, ( getHeight () - 4 ) / 2, ( getWidth () - 4 ) *
                    ( progressBar.getValue () - progressBar.getMinimum () ) / ( progressBar.getMaximum () - progressBar.getMinimum () ),
                    getHeight () - 4 ) );
        }

        // Draw outer border...
        g2.setPaint ( new Color ( 140, 140, 140 ) );
        // A darker outline at the very edge and a lighter one a pixel inside, both with arcLength
        // corners.
        g2.drawRoundRect ( 0, 0, getWidth () - 1, getHeight () - 1, arcLength, arcLength );
        g2.setPaint ( new Color ( 211, 211, 211 ) );
        g2.drawRoundRect ( 1, 1, getWidth () - 3, getHeight () - 3, arcLength, arcLength );

        g2.addRenderingHints ( new RenderingHints ( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF ) );

        // Draw percentage...
        if ( progressBar.isStringPainted () )
        {
            // fm and stringText are rewritten on every paint, so they hold the values from the
            // last painted frame.
            fm = progressBar.getFontMetrics ( progressBar.getFont () );
            // Null or whitespace-only text falls back to the percentage.
            if ( progressBar.getString () != null && !progressBar.getString ().trim ().equals ( "" ) )
            {
                stringText = progressBar.getString ();
            }
            else
            {
                // The integer percent truncates: value 37 in 0 to 200 gives 3700 / 200 = "18%".
                stringText = ( progressBar.getValue () - progressBar.getMinimum () ) * 100 /
                        ( progressBar.getMaximum () - progressBar.getMinimum () ) + "%";
            }
            g2.setPaint ( progressBar.getForeground () );
            // Centered horizontally, with the baseline at mid-height plus a third of the font
            // height: height 21 and font height 15 give 10 + 5 = 15.
            g2.drawString ( stringText, ( getWidth () - 1 ) / 2 - fm.stringWidth ( stringText ) / 2,
                    ( getHeight () - 1 ) / 2 + fm.getHeight () / 3 );
        }

    }

    /**
     * Returns progressbar component width.
     *
     * @return Progressbar component width.
     */
    private int getWidth ()
    {
        // Reads the constructor's bar, not the component handed to paint.
        return progressBar.getWidth ();
    }

    /**
     * Returns progressbar component height.
     *
     * @return Progressbar component height.
     */
    private int getHeight ()
    {
        return progressBar.getHeight ();
    }

    public Dimension getPreferredSize ( JComponent c )
    {
        Dimension dimension = super.getPreferredSize ( c );
        if ( progressBar.getOrientation () == JProgressBar.HORIZONTAL )
        {
            // keep horizontal bars at least four times as wide as they are high
            if ( dimension.width < dimension.height * 4 )
            {
                // Horizontal bars are widened to four times their height, so 40 by 16 becomes 64
                // by 16.
                dimension.width = dimension.height * 4;
            }
        }
        return dimension;
    }
}
