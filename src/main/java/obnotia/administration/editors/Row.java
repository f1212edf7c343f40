package obnotia.administration.editors;

import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

/**
 * One line of a CustomParagraphView, filled by the paragraph's flow strategy. An image aligned
 * (or floated) to the left or right is placed at that edge of the row and does not add to the
 * row's height: it hangs down beside the following rows, which the paragraph indents by its width.
 */
public class Row extends BoxView
{
    /** Height of the aligned image in this row, 0 when there is none. */
    int realImageDimension;
    /** Height of the row without the aligned image. */
    int realSpan;
    /** Width of the paragraph the row was last laid out in. */
    int parentSpan;
    /** The aligned image in this row, or null. */
    View imageView;

    short imageLeftInset;
    short imageRightInset;

    Row(Element elem) {
        super(elem, View.X_AXIS);
    }

    /** The children come from the paragraph's layout pool, not from the element. */
    protected void loadChildren(ViewFactory f) {
    }

    public AttributeSet getAttributes() {
        View parent = getParent();
        return parent != null ? parent.getAttributes() : null;
    }

    public int getStartOffset() {
        int n = getViewCount();
        if (n == 0) return getElement().getStartOffset();
        int offset = Integer.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            offset = Math.min(offset, getView(i).getStartOffset());
        }
        return offset;
    }

    public int getEndOffset() {
        int n = getViewCount();
        if (n == 0) return getElement().getStartOffset();
        int offset = 0;
        for (int i = 0; i < n; i++) {
            offset = Math.max(offset, getView(i).getEndOffset());
        }
        return offset;
    }

    protected int getViewIndexAtPosition(int pos) {
        for (int i = getViewCount() - 1; i >= 0; i--) {
            View v = getView(i);
            if (pos >= v.getStartOffset() && pos < v.getEndOffset()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The caret takes the whole row's height, also beside a child that is lower than the row,
     * such as the empty view of the paragraph's closing newline.
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        Rectangle row = a.getBounds();
        Rectangle r = super.modelToView(pos, a, b).getBounds();
        r.y = row.y;
        r.height = row.height;
        return r;
    }

    /** Horizontal alignment follows the paragraph's justification. */
    public float getAlignment(int axis) {
        if (axis == View.X_AXIS && getParent() instanceof CustomParagraphView) {
            int justification = (int) ((CustomParagraphView) getParent()).getJustification();
            if (justification == StyleConstants.ALIGN_CENTER) return 0.5f;
            if (justification == StyleConstants.ALIGN_RIGHT) return 1f;
            return 0f;
        }
        return super.getAlignment(axis);
    }

    View findImageChildView() {
        imageView = null;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            if (v instanceof ImageView && (isAligned(v, "left") || isAligned(v, "right"))) {
                imageView = v;
                break;
            }
        }
        return imageView;
    }

    static boolean isAligned(View v, String side) {
        Object align = v.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
        if (align == null) {
            align = ObnotiaUtilities.getStyleSheetCSSValueForElement(v.getElement(), CSS.Attribute.FLOAT);
        }
        return align != null && align.toString().trim().equalsIgnoreCase(side);
    }

    /** Width that a left-aligned image in this row takes from the rows beside it. */
    int getCurrentLeftOffset() {
        return imageView != null && isAligned(imageView, "left") ? (int) imageView.getPreferredSpan(View.X_AXIS) : 0;
    }

    int getCurrentRightOffset() {
        return imageView != null && isAligned(imageView, "right") ? (int) imageView.getPreferredSpan(View.X_AXIS) : 0;
    }

    void setLeftInsetAndUpdate(short inset) {
        if (inset != imageLeftInset) {
            imageLeftInset = inset;
            layoutChanged(View.X_AXIS);
        }
    }

    void setRightInsetAndUpdate(short inset) {
        if (inset != imageRightInset) {
            imageRightInset = inset;
            layoutChanged(View.X_AXIS);
        }
    }

    public void setInsets(short top, short left, short bottom, short right) {
        super.setInsets(top, left, bottom, right);
    }

    public short getTopInset() {
        return super.getTopInset();
    }

    public short getLeftInset() {
        return (short) (super.getLeftInset() + imageLeftInset);
    }

    public short getRightInset() {
        return (short) (super.getRightInset() + imageRightInset);
    }

    /** The children except the aligned image share one baseline; the image starts at the top. */
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        findImageChildView();
        int[] ascentDescent = baseline(axis);
        realSpan = ascentDescent[0] + ascentDescent[1];
        realImageDimension = imageView != null ? (int) imageView.getPreferredSpan(axis) : 0;
        if (r == null) r = new SizeRequirements();
        r.minimum = r.preferred = r.maximum = realSpan;
        r.alignment = realSpan > 0 ? ascentDescent[0] / (float) realSpan : 0.5f;
        return r;
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        int ascent = baseline(axis)[0];
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            spans[i] = (int) v.getPreferredSpan(axis);
            offsets[i] = v == imageView ? 0 : ascent - (int) (spans[i] * v.getAlignment(axis));
        }
    }

    int[] baseline(int axis) {
        int ascent = 0;
        int descent = 0;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            if (v == imageView) continue;
            int span = (int) v.getPreferredSpan(axis);
            int above = (int) (span * v.getAlignment(axis));
            ascent = Math.max(ascent, above);
            descent = Math.max(descent, span - above);
        }
        return new int[] {ascent, descent};
    }

    /** The aligned image goes to its edge of the row, the other children keep their order. */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        int imageIndex = -1;
        for (int i = 0; i < getViewCount(); i++) {
            if (getView(i) == imageView) imageIndex = i;
        }
        if (imageIndex == -1) return;
        boolean left = isAligned(imageView, "left");
        int x = left ? spans[imageIndex] : 0;
        for (int i = 0; i < getViewCount(); i++) {
            if (i == imageIndex) continue;
            offsets[i] = x;
            x += spans[i];
        }
        offsets[imageIndex] = left ? 0 : Math.max(x, targetSpan - spans[imageIndex]);
    }
}
