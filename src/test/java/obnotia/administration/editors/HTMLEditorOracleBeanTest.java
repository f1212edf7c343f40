/*
 * Drives HTMLEditorOracleBean through its setters and getters while inspecting the wrapped
 * HTMLEditor's Swing parts directly: its pane and document, bars, tabs, highlighter and source
 * area. The tests cover content round trips and lengths, insertions at the caret and cleanup of
 * inserted HTML, and row layout. They also cover buffered content, removing bar and menu items by
 * name, source and preview modes, style sheets and fonts, and loading a file or URL in a chosen
 * charset. Spelling marks while typing and paste complete the set. Helpers at the end find the
 * body's start offset, read component names and style rules, list spelling-marked words and build
 * a fake clipboard.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.Utilities;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML editor bean as a host form drives it (run under a display, e.g. xvfb-run).
 */
public class HTMLEditorOracleBeanTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final HTMLEditorOracleBean bean = new HTMLEditorOracleBean();
    /**
     * This is the bean's own editor, so tests can inspect its pane, bars and tabs directly.
     */
    final HTMLEditor editor = bean.htmlEditor;

    @Test
    public void contentIsSetReadAndMeasured() throws Exception {
        // The é is kept as a character in the document. getBodyContent writes it as the entity
        // &#233;, while getBodyUnicodeContent and getPlainText keep the character.
        bean.setContent("<html><body><p>Caf\u00e9 au lait</p></body></html>");
        // setContent counts as loading, not editing, so the edited flag starts false and is
        // cleared again by each later setContent.
        assertFalse(bean.isDocumentEdited());
        assertTrue(bean.getContent().startsWith("<html>"));
        assertTrue(bean.getBodyContent().startsWith("<p>"));
        assertTrue(bean.getBodyContent().contains("Caf&#233; au lait"));
        assertTrue(bean.getBodyUnicodeContent().contains("Caf\u00e9 au lait"));
        assertEquals("Caf\u00e9 au lait", bean.getPlainText());
        assertEquals(bean.getContent().length(), bean.getContentLenght());
        assertEquals(bean.getBodyContent().length(), bean.getBodyContentLenght());
        // Portions take a start and a length: (0, 6) gives "<html>" and (1, 2) gives "p>". A start
        // past the end yields an empty string rather than an exception.
        assertEquals("<html>", bean.getContentPortion(0, 6));
        assertEquals("p>", bean.getBodyContentPortion(1, 2));
        assertEquals("", bean.getBodyContentPortion(100000, 5));

        bean.insertPlainText("x");
        assertTrue(bean.isDocumentEdited());
        bean.setContent("<p>again</p>");
        assertFalse(bean.isDocumentEdited());
        assertEquals("again", bean.getPlainText());
    }

    @Test
    public void insertionsGoToTheCaret() {
        bean.setContent("<html><body><p>ab</p></body></html>");
        // One past the body start puts the caret between a and b, so the four insertions land
        // there in order.
        editor.editorPane.setCaretPosition(bodyStart() + 1);
        bean.insertContent("<b>B</b>");
        bean.insertPlainText("P"); // typed text takes the formatting before the caret
        bean.insertImage("pic.png");
        bean.insertLink("http://example.com/");
        String body = bean.getBodyContent().replaceAll("\\s+", " ");
        // Runs of whitespace are collapsed before matching, so line breaks in the written body do
        // not matter.
        assertTrue(body, body.contains("a<b>BP</b><img src=\"pic.png\"><a href=\"http://example.com/\">http://example.com/</a>b"));
    }

    @Test
    public void insertedHtmlIsCleaned() {
        bean.setContent("<p>x</p>");
        // The inserted document brings a class rule, a pair of fragment markers and an o:p
        // element. Only the text and the rule's effect may remain.
        bean.insertContent("<html><head><style>p.note {color: red}</style></head><body><!--StartFragment-->"
            + "<p class=note>Noted<o:p></o:p></p><!--EndFragment--></body></html>");
        String body = bean.getBodyContent();
        assertTrue(body.contains("Noted"));
        assertFalse(body.contains("o:p"));
        assertFalse(body.contains("Fragment"));
        Element noted = editor.document().getParagraphElement(bodyStart());
        // The inserted style rule must reach the paragraph as a CSS color attribute.
        assertEquals("red", String.valueOf(noted.getAttributes().getAttribute(CSS.Attribute.COLOR)));
    }

    @Test
    public void lineEndIsAfterTheLastCharacter() throws Exception {
        bean.setContent("<p>one two</p>");
        // Layout queries run on the event thread after the pane is given a size, since row
        // positions depend on the laid-out views.
        SwingUtilities.invokeAndWait(() -> {
            editor.editorPane.setSize(400, 200);
            try {
                // "one two" is seven characters long, so the row must end at the body start plus
                // 7, just after the last character.
                assertEquals(bodyStart() + 7, Utilities.getRowEnd(editor.editorPane, bodyStart()));
            }
            catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void aWideRubyAnnotationIsTakenOffTheRowOnce() throws Exception {
        // A ruby base with a long annotation is followed by short words. At 600 pixels the row
        // must still reach the paragraph's last character, which is its end offset minus the
        // trailing newline.
        bean.setContent("<p><ruby>a<rt>annotation</rt></ruby> b <b>c</b> d <b>e</b> f <b>g</b> h <b>i</b> j <b>k</b> l</p>");
        SwingUtilities.invokeAndWait(() -> {
            editor.editorPane.setSize(600, 200);
            try {
                assertEquals(editor.document().getParagraphElement(bodyStart()).getEndOffset() - 1,
                    Utilities.getRowEnd(editor.editorPane, bodyStart()));
            }
            catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void contentBufferIsInsertedOnceWhenClosed() {
        bean.setContent("<p>x</p>");
        bean.openContentBuffer();
        bean.appendContentToContentBuffer("<i>one ");
        bean.appendContentToContentBuffer("two</i>");
        // Appended pieces stay out of the document until the buffer is closed.
        assertFalse(bean.getBodyContent().contains("one"));
        bean.closeBufferAndInsert();
        // A second close must insert nothing more; matching first and last indexes prove "one two"
        // appears once.
        bean.closeBufferAndInsert();
        String body = bean.getBodyContent();
        // The buffered pieces go in as one italic run, before the existing x.
        assertTrue(body, body.contains("<i>one two</i>x"));
        assertEquals(body.indexOf("one two"), body.lastIndexOf("one two"));
    }

    @Test
    public void barsAndMenusFollowTheSetters() {
        assertTrue(names(editor.toolBar.getComponents()).containsAll(Arrays.asList("bold", "italic", "underline", "paste")));
        // Items are given as a comma-separated list, spaces allowed, and matched regardless of
        // case, so "Italic" removes the item named italic.
        bean.setRemovedToolbarItems("bold, Italic");
        List<String> tools = names(editor.toolBar.getComponents());
        assertFalse(tools.contains("bold"));
        assertFalse(tools.contains("italic"));
        assertTrue(tools.contains("underline"));

        bean.setRemovedMenuItems("cut");
        bean.setRemovedMenus("insert");
        // The remaining menus keep their order, and the edit menu at index 1 loses only cut.
        assertEquals(Arrays.asList("file", "edit", "format"), names(editor.menuBar.getComponents()));
        assertEquals(Arrays.asList("copy", "paste"), names(((JMenu) editor.menuBar.getComponent(1)).getMenuComponents()));

        bean.setToolBarVisible(false);
        bean.setStatusBarVisible(false);
        bean.setPopupMenuVisible(false);
        assertFalse(editor.toolBar.isVisible());
        assertFalse(editor.statusBar.isVisible());
        // Hiding the popup menu detaches it from the pane; showing it again reattaches the same
        // popup instance.
        assertNull(editor.editorPane.getComponentPopupMenu());
        bean.setToolBarVisible(true);
        bean.setStatusBarVisible(true);
        bean.setPopupMenuVisible(true);
        assertTrue(editor.toolBar.isVisible());
        assertTrue(editor.statusBar.isVisible());
        assertSame(editor.popupMenu, editor.editorPane.getComponentPopupMenu());
    }

    @Test
    public void sourceViewEditsReachTheDocumentAndPreviewShowsIt() throws Exception {
        bean.setContent("<html><body><p>old</p></body></html>");
        // The flag is passed as a string; with it set, the source area shows only the body,
        // starting at <p>.
        bean.setShowBodyContentOnlyInSource("true");
        bean.setSourceCodeModeOnly(true);
        // Source-only mode leaves a single tab, the source view, and selects it.
        assertEquals(1, editor.tabs.getTabCount());
        assertSame(editor.sourceScroll, editor.tabs.getSelectedComponent());
        assertTrue(editor.sourceArea.getText().startsWith("<p>"));

        // Source text is set on the event thread, as typing would set it; it must reach the
        // document and mark it edited.
        SwingUtilities.invokeAndWait(() -> editor.sourceArea.setText("<p>new text</p>"));
        bean.loadStyleSheetRules("p { color: red }"); // restyling keeps the source edits
        assertTrue(bean.isDocumentEdited());
        assertEquals("new text", bean.getPlainText());

        bean.setSourceCodeModeOnly(false);
        // Leaving source-only mode brings back all three tabs, and hiding the source and preview
        // tabs leaves one.
        assertEquals(3, editor.tabs.getTabCount());
        bean.setSourceEditorVisible(false);
        bean.setPreviewVisible(false);
        assertEquals(1, editor.tabs.getTabCount());
        bean.setPreviewModeOnly(true);
        assertSame(editor.previewScroll, editor.tabs.getSelectedComponent());
        // Preview-only mode selects the preview, which must show the text edited through the
        // source.
        assertTrue(editor.previewPane.getDocument().getText(0, editor.previewPane.getDocument().getLength()).contains("new text"));
    }

    @Test
    public void styleSheetsAndFontsStyleTheDocument() throws Exception {
        File h1 = css("h1.css", "h1 { color: #00ff00 }");
        File h2 = css("h2.css", "h2 { color: #0000ff }");
        File h3 = css("h3.css", "h3 { color: #123456 }");
        bean.setContent("<h1>t</h1>");
        // Styles arrive three ways: a file path, a URL loaded into a given StyleSheet, and raw
        // rules. Each rule, plus the body font family and size, must end up in the document's
        // style sheet.
        bean.loadExternalStyleSheet(h1.getPath());
        assertEquals(h1.getPath(), bean.getExternalStyleSheetLocation());
        bean.loadExternalStyleSheet(new StyleSheet(), h2.toURI().toURL().toString());
        bean.loadStyleSheetRules("p { color: #ff0000 }");
        bean.setDefaultInitialFont("Monospaced");
        bean.setDefaultInitialFontSize("20pt");
        assertEquals("#00ff00", rule("h1", CSS.Attribute.COLOR));
        assertEquals("#0000ff", rule("h2", CSS.Attribute.COLOR));
        assertEquals("#ff0000", rule("p", CSS.Attribute.COLOR));
        assertEquals("Monospaced", rule("body", CSS.Attribute.FONT_FAMILY));
        assertEquals("20pt", rule("body", CSS.Attribute.FONT_SIZE));

        // A location set before setContent must still be applied to the content loaded afterwards.
        bean.setExternalStyleSheetLocation(h3.getPath());
        bean.setContent("<h3>t</h3>");
        assertEquals("#123456", rule("h3", CSS.Attribute.COLOR));
    }

    @Test
    public void openLocationReadsAFileOrUrlInTheDefaultCharset() throws Exception {
        File page = folder.newFile("page.html");
        // The bytes are ISO-8859-1, so the umlaut and ß are only read correctly if the default
        // charset is used, for both the file path and the file URL.
        Files.write(page.toPath(), "<html><body><p>Gr\u00fc\u00dfe</p></body></html>".getBytes(StandardCharsets.ISO_8859_1));
        bean.setDefaultCharset("ISO-8859-1");
        bean.openLocation(page.getPath());
        assertEquals("Gr\u00fc\u00dfe", bean.getPlainText());
        // Emptying the content between loads makes the second check depend on the URL read alone.
        bean.setContent("");
        bean.openLocation(page.toURI().toURL().toString());
        assertEquals("Gr\u00fc\u00dfe", bean.getPlainText());
        // Opening a location counts as loading, so the document is not marked edited.
        assertFalse(bean.isDocumentEdited());
    }

    @Test
    public void spellingMarksFollowTheDictionaryAsYouType() throws Exception {
        File words = folder.newFile("words.txt");
        // The dictionary holds lower-case words, yet "Hello" is not marked, so lookup ignores
        // case.
        Files.write(words.toPath(), "hello\nworld\n".getBytes(StandardCharsets.UTF_8));
        bean.setContent("<p>Hello wrold</p>");
        bean.setExternalDictionary(words.getPath());
        bean.setAsYouTypeSpellcheckingEnabled(true);
        assertEquals(Arrays.asList("wrold"), markedWords());

        bean.insertPlainText("speling ");
        // The inserted text is checked on the event thread; the empty invokeAndWait returns only
        // after work queued before it has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("speling", "wrold"), markedWords());

        bean.setAsYouTypeSpellcheckingEnabled(false);
        // Turning checking off removes every spelling highlight.
        assertEquals(Arrays.asList(), markedWords());
    }

    @Test
    public void pasteFollowsThePreferredOperation() throws Exception {
        bean.setContent("<p>x</p>");
        Transferable clip = clipboard("<!--StartFragment--><b>bold</b><!--EndFragment-->", "plain words");
        // HTML paste is the default operation.
        assertEquals(HTMLEditor.PASTE_HTML, bean.getPreferredPasteOperation());
        paste(clip);
        String body = bean.getBodyContent();
        // The HTML flavour is used and the fragment markers are dropped; the pasted text lands
        // before x.
        assertTrue(body, body.contains("<b>bold</b>x"));
        assertFalse(body.contains("Fragment"));

        bean.setPreferredPasteOperation(HTMLEditor.PASTE_PLAIN_TEXT);
        assertEquals(HTMLEditor.PASTE_PLAIN_TEXT, bean.getPreferredPasteOperation());
        paste(clip);
        // With plain text preferred, the same clipboard gives up its string flavour instead.
        assertTrue(bean.getPlainText(), bean.getPlainText().contains("plain words"));
    }

    int bodyStart() {
        // Start offset of the body element, used as the first position inside the body.
        return editor.document().getBodyElement().getStartOffset();
    }

    static List<String> names(Component[] components) {
        List<String> names = new ArrayList<>();
        // A component with no name adds a null entry, so the list stays aligned with component
        // order.
        for (Component c : components) names.add(c.getName());
        return names;
    }

    File css(String name, String rules) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), rules.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    String rule(String selector, CSS.Attribute key) {
        // String.valueOf turns a missing attribute into "null", so a failing assertion shows a
        // readable value. A selector with no rule still yields an empty rule to query.
        return String.valueOf(editor.document().getStyleSheet().getRule(selector).getAttribute(key));
    }

    List<String> markedWords() throws Exception {
        List<String> words = new ArrayList<>();
        for (Highlighter.Highlight h : editor.highlighter.getHighlights()) {
            // Only highlights drawn by the spelling painter count; the selection and any other
            // highlights are skipped.
            if (h.getPainter() == editor.spellingPainter) {
                words.add(editor.document().getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
            }
        }
        // A null comparator sorts in natural String order, so the result does not depend on
        // highlight order.
        words.sort(null);
        return words;
    }

    void paste(Transferable clip) throws Exception {
        // Import goes through the pane's own transfer handler on the event thread, as a paste
        // would, and must report success.
        SwingUtilities.invokeAndWait(() -> assertTrue(editor.editorPane.getTransferHandler().importData(new TransferSupport(editor.editorPane, clip))));
    }

    static Transferable clipboard(String html, String text) throws Exception {
        // The HTML flavour uses String as its representation class, so getTransferData can hand
        // back the markup as a plain string.
        DataFlavor htmlFlavor = new DataFlavor("text/html;class=java.lang.String");
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {htmlFlavor, DataFlavor.stringFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(htmlFlavor) || flavor.equals(DataFlavor.stringFlavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (flavor.equals(htmlFlavor)) return html;
                if (flavor.equals(DataFlavor.stringFlavor)) return text;
                // Any other flavour is refused, as the Transferable contract requires.
                throw new UnsupportedFlavorException(flavor);
            }
        };
    }
}
