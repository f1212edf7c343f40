package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The editor's HTML document: finds the body, the table and the table cell at an offset, and
 * keeps the table cells the user has selected.
 */
public class EditorHTMLDocument extends HTMLDocument
{
    /** Table cell elements that are selected as whole cells. */
    Vector selectedCells = new Vector();

    public EditorHTMLDocument(StyleSheet styles) {
        super(styles);
    }

    public Element getBodyElement() {
        return findElement(getDefaultRootElement(), HTML.Tag.BODY);
    }

    /**
     * Returns the innermost TD or TH element holding the offset, or null.
     */
    public Element getTableCellElement(int offset) {
        Element cell = findAncestor(offset, HTML.Tag.TD);
        Element header = findAncestor(offset, HTML.Tag.TH);
        if (cell == null) return header;
        if (header == null) return cell;
        return cell.getStartOffset() >= header.getStartOffset() ? cell : header;
    }

    /**
     * Returns the innermost TABLE element holding the offset, or null.
     */
    public Element getTableElement(int offset) {
        return findAncestor(offset, HTML.Tag.TABLE);
    }

    Element findAncestor(int offset, HTML.Tag tag) {
        Element e = getCharacterElement(offset);
        while (e != null) {
            if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
                return e;
            }
            e = e.getParentElement();
        }
        return null;
    }

    static Element findElement(Element e, HTML.Tag tag) {
        if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
            return e;
        }
        for (int i = 0; i < e.getElementCount(); i++) {
            Element found = findElement(e.getElement(i), tag);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The reader also takes &lt;ruby&gt; and &lt;rt&gt; as character tags (see RubyTag).
     */
    public HTMLEditorKit.ParserCallback getReader(int pos) {
        return new RubyReader(pos, 0, 0, null);
    }

    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
        return new RubyReader(pos, popDepth, pushDepth, insertTag);
    }

    /**
     * The parser hands unknown tags over as simple tags, the closing one marked with ENDTAG.
     */
    class RubyReader extends HTMLReader {
        RubyReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
            super(pos, popDepth, pushDepth, insertTag);
        }

        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
            if (!t.equals(RubyTag.Ruby) && !t.equals(RubyTag.RT)) {
                super.handleSimpleTag(t, a, pos);
            }
            else if (a.isDefined(HTML.Attribute.ENDTAG)) {
                popCharacterStyle();
            }
            else {
                pushCharacterStyle();
                charAttr.addAttribute(t, a.copyAttributes());
            }
        }
    }
}
