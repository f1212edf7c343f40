package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * CSS and HTML helpers shared by the editor's views.
 */
public class ObnotiaUtilities
{
    static boolean isRightToLeft(Component c) {
        return c != null && !c.getComponentOrientation().isLeftToRight();
    }

    /**
     * Reads a plain CSS length: "12", "12px", "9pt" or "1.5" give their number. A value in em,
     * ex or percent, a keyword or anything else unreadable gives -1.
     */
    static double getNumberFromCSString(String value) {
        if (value == null) return -1;
        String v = value.trim().toLowerCase();
        if (v.endsWith("px") || v.endsWith("pt")) {
            v = v.substring(0, v.length() - 2).trim();
        }
        try {
            return Double.parseDouble(v);
        }
        catch (NumberFormatException nfe) {
            return -1;
        }
    }

    /**
     * Returns the factor of a value given in em ("1.5em" gives 1.5), or -1 for any other value.
     */
    static float convertEmValue(String value) {
        if (value == null) return -1f;
        String v = value.trim().toLowerCase();
        if (!v.endsWith("em")) return -1f;
        try {
            return Float.parseFloat(v.substring(0, v.length() - 2).trim());
        }
        catch (NumberFormatException nfe) {
            return -1f;
        }
    }

    static boolean isFloatLeftView(AttributeSet attributes, StyleSheet styleSheet) {
        Object value = getStyleSheetCSSValueForElement(styleSheet, attributes, CSS.Attribute.FLOAT);
        return value != null && value.toString().trim().equalsIgnoreCase("left");
    }

    static boolean isFloatRightView(AttributeSet attributes, StyleSheet styleSheet) {
        Object value = getStyleSheetCSSValueForElement(styleSheet, attributes, CSS.Attribute.FLOAT);
        return value != null && value.toString().trim().equalsIgnoreCase("right");
    }

    /**
     * The value set in the attributes themselves, else the one the style sheet's rule for their
     * tag name gives, else null.
     */
    static Object getStyleSheetCSSValueForElement(StyleSheet styleSheet, AttributeSet attributes, CSS.Attribute key) {
        if (attributes == null) return null;
        Object value = attributes.getAttribute(key);
        if (value != null || styleSheet == null) return value;
        Object name = attributes.getAttribute(StyleConstants.NameAttribute);
        if (name == null) return null;
        AttributeSet rule = styleSheet.getRule(name.toString());
        return rule == null ? null : rule.getAttribute(key);
    }

    /**
     * Same lookup for an element, with the style sheet of its HTML document.
     */
    static Object getStyleSheetCSSValueForElement(Element element, CSS.Attribute key) {
        Document doc = element.getDocument();
        StyleSheet styleSheet = (doc instanceof HTMLDocument) ? ((HTMLDocument) doc).getStyleSheet() : null;
        return getStyleSheetCSSValueForElement(styleSheet, element.getAttributes(), key);
    }

    static final CSS.Attribute[][] BORDER_SIDES = {
        {CSS.Attribute.BORDER_TOP_WIDTH, CSS.Attribute.BORDER_TOP_STYLE, CSS.Attribute.BORDER_TOP_COLOR, CSS.Attribute.MARGIN_TOP},
        {CSS.Attribute.BORDER_LEFT_WIDTH, CSS.Attribute.BORDER_LEFT_STYLE, CSS.Attribute.BORDER_LEFT_COLOR, CSS.Attribute.MARGIN_LEFT},
        {CSS.Attribute.BORDER_BOTTOM_WIDTH, CSS.Attribute.BORDER_BOTTOM_STYLE, CSS.Attribute.BORDER_BOTTOM_COLOR, CSS.Attribute.MARGIN_BOTTOM},
        {CSS.Attribute.BORDER_RIGHT_WIDTH, CSS.Attribute.BORDER_RIGHT_STYLE, CSS.Attribute.BORDER_RIGHT_COLOR, CSS.Attribute.MARGIN_RIGHT}};

    /**
     * The area inside the CSS margins of a view's allocation (top, left, bottom, right order as in
     * BORDER_SIDES).
     */
    static Rectangle insideMargins(AttributeSet attributes, Rectangle alloc) {
        int[] m = new int[4];
        for (int side = 0; side < 4; side++) {
            Object value = attributes.getAttribute(BORDER_SIDES[side][3]);
            m[side] = value == null ? 0 : Math.max(0, (int) getNumberFromCSString(value.toString()));
        }
        return new Rectangle(alloc.x + m[1], alloc.y + m[0], alloc.width - m[1] - m[3], alloc.height - m[0] - m[2]);
    }

    /**
     * Paints the CSS border of the view (each side with a style other than none and a width),
     * just inside its margins.
     */
    static void paintViewBorder(View view, Rectangle alloc, Graphics g) {
        AttributeSet attributes = view.getAttributes();
        Document doc = view.getDocument();
        if (attributes == null || !(doc instanceof HTMLDocument)) return;
        StyleSheet styleSheet = ((HTMLDocument) doc).getStyleSheet();
        Rectangle r = insideMargins(attributes, alloc);
        for (int side = 0; side < 4; side++) {
            Object style = attributes.getAttribute(BORDER_SIDES[side][1]);
            if (style == null || style.toString().equalsIgnoreCase("none") || style.toString().equalsIgnoreCase("hidden")) {
                continue;
            }
            Object widthValue = attributes.getAttribute(BORDER_SIDES[side][0]);
            int width = borderWidth(widthValue == null ? null : widthValue.toString());
            if (width <= 0) continue;
            Object colorValue = attributes.getAttribute(BORDER_SIDES[side][2]);
            Color color = colorValue == null ? null : styleSheet.stringToColor(colorValue.toString());
            g.setColor(color != null ? color : styleSheet.getForeground(attributes));
            switch (side) {
                case 0: g.fillRect(r.x, r.y, r.width, width); break;
                case 1: g.fillRect(r.x, r.y, width, r.height); break;
                case 2: g.fillRect(r.x, r.y + r.height - width, r.width, width); break;
                default: g.fillRect(r.x + r.width - width, r.y, width, r.height);
            }
        }
    }

    /** CSS border width: thin 1, medium (the default) 3, thick 5, or a length. */
    static int borderWidth(String value) {
        if (value == null || value.equalsIgnoreCase("medium")) return 3;
        if (value.equalsIgnoreCase("thin")) return 1;
        if (value.equalsIgnoreCase("thick")) return 5;
        return (int) Math.round(getNumberFromCSString(value));
    }
}
