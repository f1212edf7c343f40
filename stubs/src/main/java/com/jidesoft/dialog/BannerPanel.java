/*
 * Stand-in (stubs/) for the library's banner: a title line, a subtitle and an icon over a
 * gradient background. Only the members this project calls.
 */
package com.jidesoft.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BannerPanel extends JPanel
{
    private final JLabel titleLabel = new JLabel ();
    private final JLabel subtitleLabel = new JLabel ();
    private Color startColor;
    private Color endColor;
    private boolean vertical;

    public BannerPanel ( String title, String subtitle, Icon icon )
    {
        super ( new BorderLayout ( 10, 0 ) );
        JPanel texts = new JPanel ();
        texts.setLayout ( new BoxLayout ( texts, BoxLayout.Y_AXIS ) );
        texts.setOpaque ( false );
        texts.add ( titleLabel );
        texts.add ( subtitleLabel );
        add ( texts, BorderLayout.CENTER );
        if ( icon != null )
        {
            add ( new JLabel ( icon ), BorderLayout.EAST );
        }
        texts.setBorder ( BorderFactory.createEmptyBorder ( 6, 8, 6, 8 ) );
        setTitle ( title );
        setSubtitle ( subtitle );
        setFont ( getFont () );
    }

    public void setTitle ( String title )
    {
        titleLabel.setText ( title );
        titleLabel.setVisible ( title != null && title.length () > 0 );
    }

    public void setSubtitle ( String subtitle )
    {
        subtitleLabel.setText ( subtitle );
        subtitleLabel.setVisible ( subtitle != null && subtitle.length () > 0 );
    }

    public void setTitleColor ( Color color )
    {
        titleLabel.setForeground ( color );
    }

    /**
     * The subtitle uses this font, the title its bold form.
     */
    public void setFont ( Font font )
    {
        super.setFont ( font );
        // Called by the panel's own constructor before the labels exist.
        if ( titleLabel != null && font != null )
        {
            titleLabel.setFont ( font.deriveFont ( Font.BOLD, font.getSize2D () + 1 ) );
            subtitleLabel.setFont ( font );
        }
    }

    /**
     * Paints the background from start to end colour, top to bottom if vertical, else left to
     * right.
     */
    public void setGradientPaint ( Color startColor, Color endColor, boolean vertical )
    {
        this.startColor = startColor;
        this.endColor = endColor;
        this.vertical = vertical;
        repaint ();
    }

    protected void paintComponent ( Graphics g )
    {
        if ( startColor == null || endColor == null )
        {
            super.paintComponent ( g );
            return;
        }
        Graphics2D g2 = ( Graphics2D ) g.create ();
        g2.setPaint ( new GradientPaint ( 0, 0, startColor, vertical ? 0 : getWidth (), vertical ? getHeight () : 0, endColor ) );
        g2.fillRect ( 0, 0, getWidth (), getHeight () );
        g2.dispose ();
    }
}
