package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;

/**
 * Block view (div, blockquote, pre, list item...) that is indented beside an image aligned to the
 * left or right in a preceding sibling paragraph; CustomParagraphView sets the two offsets.
 */
public class CustomBlockView extends BlockView
{
    int leftAlignedImageOffset = 0;
    int rightAlignedImageOffset = 0;

    public CustomBlockView(Element elem, int axis) {
        super(elem, axis);
    }

    /**
     * The vertical offset of this view within its parent, or 0 when it has none.
     */
    public int getMyOffset() {
        View parent = getParent();
        if (parent == null) return 0;
        int offset = 0;
        for (int i = 0; i < parent.getViewCount(); i++) {
            if (parent.getView(i) == this) {
                if (parent instanceof CustomBlockView) return ((CustomBlockView) parent).getOffset(Y_AXIS, i);
                if (parent instanceof CustomParagraphView) return ((CustomParagraphView) parent).getOffset(Y_AXIS, i);
                return offset;
            }
            offset += (int) parent.getView(i).getPreferredSpan(Y_AXIS);
        }
        return 0;
    }

    public int getOffset(int axis, int childIndex) {
        return super.getOffset(axis, childIndex);
    }

    protected short getLeftInset() {
        return (short) (super.getLeftInset() + leftAlignedImageOffset);
    }

    protected short getRightInset() {
        return (short) (super.getRightInset() + rightAlignedImageOffset);
    }
}
