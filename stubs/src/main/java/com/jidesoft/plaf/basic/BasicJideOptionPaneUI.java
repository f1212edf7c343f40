/*
 * Stand-in (stubs/) for the library's option pane UI: the basic option pane, plus, for a pane
 * with a title, a banner with that title over the message, and, for a pane with details, a
 * button that unfolds them. Banner looks come from the UIDefaults "OptionPane.banner*" entries.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.JideOptionPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class BasicJideOptionPaneUI extends BasicOptionPaneUI
{
    private static final String SHOW_DETAILS = "Details >>";
    private static final String HIDE_DETAILS = "<< Details";

    private final PropertyChangeListener titleDetailsListener = new PropertyChangeListener ()
    {
        public void propertyChange ( PropertyChangeEvent e )
        {
            if ( "title".equals ( e.getPropertyName () ) || "details".equals ( e.getPropertyName () ) )
            {
                uninstallComponents ();
                installComponents ();
                optionPane.revalidate ();
            }
        }
    };

    public static ComponentUI createUI ( JComponent c )
    {
        return new BasicJideOptionPaneUI ();
    }

    protected void installListeners ()
    {
        super.installListeners ();
        optionPane.addPropertyChangeListener ( titleDetailsListener );
    }

    protected void uninstallListeners ()
    {
        optionPane.removePropertyChangeListener ( titleDetailsListener );
        super.uninstallListeners ();
    }

    protected void installComponents ()
    {
        String title = optionPane instanceof JideOptionPane ? ( ( JideOptionPane ) optionPane ).getTitle () : null;
        String details = optionPane instanceof JideOptionPane ? ( ( JideOptionPane ) optionPane ).getDetails () : null;
        if ( title != null && !Boolean.FALSE.equals ( UIManager.get ( "OptionPane.showBanner" ) ) )
        {
            optionPane.add ( createBanner ( title ) );
        }
        super.installComponents ();
        if ( details != null )
        {
            // Just above the button area, which the basic UI adds last.
            optionPane.add ( createDetailsArea ( details ), optionPane.getComponentCount () - 1 );
        }
    }

    private JComponent createBanner ( String title )
    {
        int maxChars = UIManager.getInt ( "OptionPane.bannerMaxCharsPerLine" );
        BannerPanel banner = new BannerPanel ( "<html>" + wrap ( title, maxChars > 0 ? maxChars : 60 ) + "</html>", null,
                ( Icon ) UIManager.get ( "OptionPane.bannerIcon" ) );
        Font font = UIManager.getFont ( "OptionPane.font" );
        if ( font != null )
        {
            int size = UIManager.getInt ( "OptionPane.bannerFontSize" );
            Object style = UIManager.get ( "OptionPane.bannerFontStyle" );
            // The banner panel sets its title one point larger and bold.
            banner.setFont ( font.deriveFont ( style instanceof Integer ? ( Integer ) style : Font.PLAIN,
                    size > 0 ? size - 1 : font.getSize2D () ) );
        }
        Color foreground = UIManager.getColor ( "OptionPane.bannerForeground" );
        if ( foreground != null )
        {
            banner.setTitleColor ( foreground );
        }
        Color dark = UIManager.getColor ( "OptionPane.bannerBackgroundDk" );
        Color light = UIManager.getColor ( "OptionPane.bannerBackgroundLt" );
        if ( dark != null && light != null )
        {
            banner.setGradientPaint ( dark, light, !Boolean.TRUE.equals ( UIManager.get ( "OptionPane.bannerBackgroundDirection" ) ) );
        }
        Border border = UIManager.getBorder ( "OptionPane.bannerBorder" );
        if ( border != null )
        {
            banner.setBorder ( border );
        }
        banner.setMaximumSize ( new Dimension ( Integer.MAX_VALUE, banner.getPreferredSize ().height ) );
        return banner;
    }

    /** Escapes the text for HTML and breaks it into lines of at most maxChars characters. */
    private static String wrap ( String text, int maxChars )
    {
        StringBuilder html = new StringBuilder ();
        int lineLength = 0;
        for ( String word : text.split ( "\\s+" ) )
        {
            while ( word.length () > 0 )
            {
                if ( lineLength > 0 && lineLength + 1 + Math.min ( word.length (), maxChars ) > maxChars )
                {
                    html.append ( "<br>" );
                    lineLength = 0;
                }
                else if ( lineLength > 0 )
                {
                    html.append ( ' ' );
                    lineLength++;
                }
                String part = word.substring ( 0, Math.min ( word.length (), maxChars ) );
                word = word.substring ( part.length () );
                html.append ( part.replace ( "&", "&amp;" ).replace ( "<", "&lt;" ).replace ( ">", "&gt;" ) );
                lineLength += part.length ();
            }
        }
        return html.toString ();
    }

    private JComponent createDetailsArea ( String details )
    {
        final JTextArea detailsText = new JTextArea ( details, 12, 60 );
        detailsText.setEditable ( false );
        detailsText.setCaretPosition ( 0 );
        final JScrollPane detailsScroll = new JScrollPane ( detailsText );
        detailsScroll.setVisible ( false );

        final JToggleButton toggle = new JToggleButton ( SHOW_DETAILS );
        toggle.addActionListener ( e -> {
            detailsScroll.setVisible ( toggle.isSelected () );
            toggle.setText ( toggle.isSelected () ? HIDE_DETAILS : SHOW_DETAILS );
            Window window = SwingUtilities.getWindowAncestor ( optionPane );
            if ( window != null )
            {
                window.pack ();
            }
        } );
        JPanel togglePanel = new JPanel ( new FlowLayout ( FlowLayout.LEFT, 0, 0 ) );
        togglePanel.add ( toggle );

        JPanel area = new JPanel ( new java.awt.BorderLayout ( 0, 4 ) );
        area.setBorder ( javax.swing.BorderFactory.createEmptyBorder ( 4, 0, 0, 0 ) );
        area.add ( togglePanel, java.awt.BorderLayout.NORTH );
        area.add ( detailsScroll, java.awt.BorderLayout.CENTER );
        return area;
    }
}
