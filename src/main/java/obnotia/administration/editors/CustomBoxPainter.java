/*
 * Fills a view's box with the CSS background colour from its attributes. The attributes and style
 * sheet come in once through the constructor. Each paint call turns the float allocation into a
 * rectangle, shrinks it by the margins and fills it.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * Paints the CSS background colour of a view inside its margins. The border is painted after the
 * children by ObnotiaUtilities.paintViewBorder.
 */
public class CustomBoxPainter
{
    private final AttributeSet attributes;
    private final StyleSheet styleSheet;

    CustomBoxPainter(AttributeSet attributes, StyleSheet styleSheet, View view) {
        this.attributes = attributes;
        this.styleSheet = styleSheet;
    }

    void paint(Graphics g, float x, float y, float w, float h, View v) {
        // Returns early when there are no attributes or no style sheet, or when background-color
        // is not set, so such views paint no background at all.
        if (attributes == null || styleSheet == null || attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) == null) {
            return;
        }
        Color background = styleSheet.getBackground(attributes);
        if (background == null) return;
        // The float bounds are cut to ints by the casts, so x 10.7 becomes 10 before the margins
        // are taken off.
        Rectangle r = ObnotiaUtilities.insideMargins(attributes, new Rectangle((int) x, (int) y, (int) w, (int) h));
        g.setColor(background);
        g.fillRect(r.x, r.y, r.width, r.height);
    }
}
