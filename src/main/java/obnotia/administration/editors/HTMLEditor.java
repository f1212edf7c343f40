/*
 * Builds a Swing HTML editor panel in which the WYSIWYG pane, the source text area and the preview
 * pane all show one document held by editorPane. The source view is rewritten from that document
 * when its tab is shown. Once typed into, the source view is marked dirty, and applySourceEdits
 * parses it into a fresh document before reads, inserts and tab rebuilds. Content swaps run
 * between setting refreshingDocument and StopRefresh, and edited() ignores listener calls while
 * the flag is set. Style settings live in fields and take effect by rebuilding the document from
 * its own written HTML. Public methods that touch components move to the event thread through
 * onEdt.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ParagraphView;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML editor: a WYSIWYG pane (a CustomEditorPane on an EditorHTMLDocument), a source view and
 * a preview in tabs, with a menu bar, a tool bar, a status bar and a popup menu made of the
 * editor's own actions. Inserted and pasted HTML goes through HTMLCleaner.
 */
public class HTMLEditor extends JPanel
{
    /** setPreferredPasteOperation: paste the clipboard's HTML (cleaned) when it has some. */
    public static final int PASTE_HTML = 0;
    /** setPreferredPasteOperation: paste the clipboard's text only. */
    public static final int PASTE_PLAIN_TEXT = 1;

    /**
     * If any of these block tags opens anywhere in a fragment, insertFragment treats the fragment
     * as block content. "<pre>" matches, while "<b>" and "<param" do not, because \b stops a
     * longer name from matching a prefix.
     */
    static final Pattern BLOCK_TAG = Pattern.compile(
        "(?i)<(p|div|h[1-6]|table|tr|td|th|ul|ol|li|dl|dt|dd|blockquote|pre|hr|center|form|address)\\b");
    /**
     * Captures the name of the first tag after leading white space: "  <b>x</b>" gives "b", and
     * text that starts with anything but a tag gives no match.
     */
    static final Pattern FIRST_TAG = Pattern.compile("^\\s*<([a-zA-Z][a-zA-Z0-9]*)");
    /**
     * A word is a run of letters, optionally joined by single apostrophes, so "don't" is one word
     * and digits or other punctuation split words.
     */
    static final Pattern WORD = Pattern.compile("\\p{L}+(?:'\\p{L}+)*");
    /**
     * Group 1 holds the number with its x prefix, if any: "&#233;" gives "233" and "&#xE9;" gives
     * "xE9".
     */
    static final Pattern NUMERIC_ENTITY = Pattern.compile("&#([xX][0-9a-fA-F]+|[0-9]+);");

    /** True while a new document is put in place; changes made meanwhile are no edits. */
    boolean refreshingDocument = false;
    /**
     * Set by edited() and applySourceEdits, cleared for each new document in createNewDocument,
     * and read together with sourceDirty by isDocumentEdited.
     */
    boolean documentEdited = false;

    /**
     * One kit both reads and writes the editing document, and it builds the preview's documents
     * through buildDocument.
     */
    final EditorHTMLKit kit = new EditorHTMLKit();
    final CustomEditorPane editorPane = new CustomEditorPane();
    final CustomHighlighter highlighter = new CustomHighlighter();
    final JTextArea sourceArea = new JTextArea();
    final JEditorPane previewPane = new JEditorPane();
    final JScrollPane editorScroll = new JScrollPane(editorPane);
    final JScrollPane sourceScroll = new JScrollPane(sourceArea);
    final JScrollPane previewScroll = new JScrollPane(previewPane);
    final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    final JMenuBar menuBar = new JMenuBar();
    final JToolBar toolBar = new JToolBar();
    final JPopupMenu popupMenu = new JPopupMenu();
    final JLabel statusBar = new JLabel(" ");

    /**
     * The tool bar order is fixed in the constructor; buildToolBar only filters this array by
     * action id.
     */
    final Action[] toolBarActions;
    /**
     * Each row is a menu id, its label, then its actions; buildMenuBar reads actions from index 2.
     */
    final Object[][] menus;
    /**
     * These three sets hold trimmed, lower-cased names filled by setNames.
     */
    final Set<String> removedToolbarItems = new HashSet<>();
    final Set<String> removedMenuItems = new HashSet<>();
    final Set<String> removedMenus = new HashSet<>();

    /**
     * The two visibility flags only matter when neither of the only-mode flags is set.
     */
    boolean sourceVisible = true;
    boolean previewVisible = true;
    boolean previewModeOnly = false;
    boolean sourceCodeModeOnly = false;
    boolean bodyOnlyInSource = false;
    /**
     * True once the source area is typed into outside a refresh. It is cleared when the edits are
     * applied or a new document is built.
     */
    boolean sourceDirty = false;
    /**
     * The tab component that showTab last filled; tabChanged compares it to the new selection to
     * detect leaving the source tab.
     */
    Component shownTab;

    int preferredPasteOperation = PASTE_HTML;
    Charset charset = StandardCharsets.UTF_8;
    URL documentBase;
    String externalStyleSheetLocation;
    final List<StyleSheet> addedStyleSheets = new ArrayList<>();
    final StringBuilder styleRules = new StringBuilder();
    String defaultFont;
    String defaultFontSize;
    /**
     * Null means no buffer is open; appendContentToContentBuffer opens one on demand.
     */
    StringBuffer contentBuffer;

    /**
     * Lower-cased words; while null, checkSpelling marks nothing.
     */
    Set<String> dictionary;
    boolean spellchecking = false;
    /**
     * Coalesces the spell checks requested by edits into a single pending event.
     */
    boolean spellcheckPending = false;
    /**
     * Holds the tags returned by addHighlight, so the marks can be removed before each new check.
     */
    final List<Object> spellingMarks = new ArrayList<>();
    final SpellingPainter spellingPainter = new SpellingPainter();

    /**
     * Attached to each document in createNewDocument, after its content has been read, so parsing
     * does not count as an edit.
     */
    final DocumentListener editListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) { edited(); }
        public void removeUpdate(DocumentEvent e) { edited(); }
        public void changedUpdate(DocumentEvent e) { edited(); }
    };

    public HTMLEditor() {
        super(new BorderLayout());
        editorPane.setEditorKit(kit);
        editorPane.setHighlighter(highlighter);
        // Wraps the pane's default handler so copying keeps its behaviour while pasting goes
        // through PasteHandler.
        editorPane.setTransferHandler(new PasteHandler(editorPane.getTransferHandler()));
        editorPane.addCaretListener(e -> updateStatus());
        previewPane.setEditorKit(new EditorHTMLKit());
        previewPane.setEditable(false);
        sourceArea.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        // Attribute-only changes are ignored; inserts and removals mark the source dirty.
        sourceArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { sourceEdited(); }
            public void removeUpdate(DocumentEvent e) { sourceEdited(); }
            public void changedUpdate(DocumentEvent e) { }
        });

        Action newAction = action("new", "New", e -> setContent(""));
        Action open = action("open", "Open...", e -> chooseAndOpen());
        Action cut = named(new DefaultEditorKit.CutAction(), "cut", "Cut");
        Action copy = named(new DefaultEditorKit.CopyAction(), "copy", "Copy");
        Action paste = named(new DefaultEditorKit.PasteAction(), "paste", "Paste");
        Action bold = named(new StyledEditorKit.BoldAction(), "bold", "Bold");
        Action italic = named(new StyledEditorKit.ItalicAction(), "italic", "Italic");
        Action underline = named(new StyledEditorKit.UnderlineAction(), "underline", "Underline");
        Action image = action("image", "Image...", e -> ask("Image URL", this::insertImage));
        Action link = action("link", "Link...", e -> ask("Link URL", this::insertLink));
        toolBarActions = new Action[] {newAction, open, cut, copy, paste, bold, italic, underline, image, link};
        menus = new Object[][] {
            {"file", "File", newAction, open},
            {"edit", "Edit", cut, copy, paste},
            {"format", "Format", bold, italic, underline},
            {"insert", "Insert", image, link}};
        // Only cut, copy, paste and link go in the popup, each named by its action id like the
        // tool bar buttons.
        for (Action a : new Action[] {cut, copy, paste, link}) {
            popupMenu.add(a).setName(id(a));
        }
        editorPane.setComponentPopupMenu(popupMenu);
        toolBar.setFloatable(false);
        buildToolBar();
        buildMenuBar();

        JPanel bars = new JPanel(new BorderLayout());
        bars.add(menuBar, BorderLayout.NORTH);
        bars.add(toolBar, BorderLayout.CENTER);
        add(bars, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        add(statusBar, BorderLayout.SOUTH);
        tabs.addChangeListener(e -> tabChanged());
        // rebuildTabs fills the tabs before the first content is set.
        rebuildTabs();
        setContent("");
    }

    // ---- content -------------------------------------------------------------------------

    public void setContent(String htmlContent) {
        // The flag is set on the event thread first. StopRefresh runs in finally, so it runs even
        // when the content step throws.
        onEdt(() -> refreshingDocument = true);
        try {
            onEdt(new SetContentThread(this, htmlContent));
        }
        finally {
            onEdt(new StopRefresh(this));
        }
    }

    /**
     * Builds a new document from the HTML, with the editor's style sheets, and puts it in the
     * editing pane. Runs on the event thread while refreshingDocument is set.
     */
    void createNewDocument(String htmlContent) {
        // Old highlights hold positions in the old document, so they are dropped before it is
        // replaced.
        clearSpellingMarks();
        EditorHTMLDocument doc = buildDocument(htmlContent);
        doc.addDocumentListener(editListener);
        editorPane.setDocument(doc);
        // The caret starts at offset 0 in each new document.
        editorPane.setCaretPosition(0);
        sourceDirty = false;
        documentEdited = false;
        checkSpelling();
        showTab();
        updateStatus();
    }

    EditorHTMLDocument buildDocument(String htmlContent) {
        // The kit returns an EditorHTMLDocument with its own style sheet, so the sheets added
        // below stay with this document.
        EditorHTMLDocument doc = (EditorHTMLDocument) kit.createDefaultDocument();
        // The content is already a String, so a charset meta tag in it must not make the kit stop
        // and ask to re-read with another charset.
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        // The base lets relative image and link addresses resolve against the location the content
        // was opened from.
        if (documentBase != null) {
            doc.setBase(documentBase);
        }
        // The editor's styles go in linked sheets, so that the written content does not hold them.
        StyleSheet styles = new StyleSheet();
        if (defaultFont != null) styles.addRule("body { font-family: " + defaultFont + " }");
        if (defaultFontSize != null) styles.addRule("body { font-size: " + defaultFontSize + " }");
        // A location that is neither an existing file nor a URL throws IllegalArgumentException
        // from toURL, and no document is built.
        if (externalStyleSheetLocation != null) styles.importStyleSheet(toURL(externalStyleSheetLocation));
        if (styleRules.length() > 0) styles.addRule(styleRules.toString());
        for (StyleSheet sheet : addedStyleSheets) doc.getStyleSheet().addStyleSheet(sheet);
        doc.getStyleSheet().addStyleSheet(styles);
        // Blank content skips the reader and leaves the document empty.
        if (htmlContent != null && htmlContent.trim().length() > 0) {
            try {
                kit.read(new StringReader(htmlContent), doc, 0);
            }
            catch (IOException | BadLocationException e) {
                throw new IllegalArgumentException("Cannot read the HTML content", e);
            }
        }
        return doc;
    }

    /** Rebuilds the document from its own HTML, e.g. after a style change; keeps the edited flag. */
    void refreshDocument() {
        // The edited flag and the caret are saved before the rebuild and restored afterwards; the
        // caret is clamped to the new length, so a caret at 120 in a document now 80 long becomes
        // 80.
        onEdt(() -> {
            applySourceEdits();
            boolean edited = isDocumentEdited();
            int caret = editorPane.getCaretPosition();
            String html = writeDocument();
            // The flag is set directly here because this lambda already runs on the event thread.
            refreshingDocument = true;
            try {
                new SetContentThread(this, html).run();
            }
            finally {
                new StopRefresh(this).run();
            }
            documentEdited = edited;
            editorPane.setCaretPosition(Math.min(caret, editorPane.getDocument().getLength()));
        });
    }

    EditorHTMLDocument document() {
        return (EditorHTMLDocument) editorPane.getDocument();
    }

    String writeDocument() {
        StringWriter out = new StringWriter();
        Document doc = editorPane.getDocument();
        try {
            kit.write(out, doc, 0, doc.getLength());
        }
        catch (IOException | BadLocationException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    public String getContent() {
        applySourceEdits();
        return writeDocument();
    }

    public String getBodyContent() {
        return bodyOf(getContent());
    }

    /** The body content with non-ASCII characters as characters rather than numeric entities. */
    public String getBodyUnicodeContent() {
        // Turns numeric entities into characters: "&#233;" becomes "é", while codes below 128 such
        // as "&#60;" and invalid code points stay as entities, so markup characters remain
        // escaped.
        Matcher m = NUMERIC_ENTITY.matcher(getBodyContent());
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String number = m.group(1);
            int code = (number.charAt(0) == 'x' || number.charAt(0) == 'X')
                ? Integer.parseInt(number.substring(1), 16) : Integer.parseInt(number);
            String replacement = (code < 128 || !Character.isValidCodePoint(code)) ? m.group() : new String(Character.toChars(code));
            // quoteReplacement keeps a "$" or "\" in the replacement from being read as a group
            // reference.
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    public String getPlainText() {
        applySourceEdits();
        EditorHTMLDocument doc = document();
        Element body = doc.getBodyElement();
        int start = body == null ? 0 : body.getStartOffset();
        // The end is clamped to the length because the last element in a Swing document can end
        // one past the length, at its implied final newline.
        int end = body == null ? doc.getLength() : Math.min(body.getEndOffset(), doc.getLength());
        try {
            return doc.getText(start, end - start).trim();
        }
        catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getContentLenght() {
        return getContent().length();
    }

    public int getBodyContentLenght() {
        return getBodyContent().length();
    }

    public String getContentPortion(int offset, int length) {
        return portion(getContent(), offset, length);
    }

    public String getBodyContentPortion(int offset, int length) {
        return portion(getBodyContent(), offset, length);
    }

    /**
     * Clamps both ends to the text: with length 10, offset 8 and length 5 it returns the last 2
     * characters. A negative offset starts at 0, and a negative length gives "".
     */
    static String portion(String text, int offset, int length) {
        int start = Math.max(0, Math.min(offset, text.length()));
        // The sum is done in long, so a length of Integer.MAX_VALUE cannot overflow into a
        // negative end.
        int end = (int) Math.max(start, Math.min(text.length(), (long) start + Math.max(0, length)));
        return text.substring(start, end);
    }

    /**
     * Searches case-insensitively from the first "<body" to the last "</body>"; "<html><BODY
     * class=a>Hi</body></html>" gives "Hi". Without both markers it returns the whole text,
     * trimmed.
     */
    static String bodyOf(String html) {
        String lower = html.toLowerCase(Locale.ROOT);
        int open = lower.indexOf("<body");
        int close = lower.lastIndexOf("</body>");
        if (open < 0 || close < 0) return html.trim();
        int start = lower.indexOf('>', open) + 1;
        return html.substring(start, Math.max(start, close)).trim();
    }

    /**
     * Keeps the body start tag with its attributes and everything outside the body, and swaps only
     * the inner part. Without both markers it wraps the body in a minimal document.
     */
    static String replaceBody(String html, String body) {
        String lower = html.toLowerCase(Locale.ROOT);
        int open = lower.indexOf("<body");
        int close = lower.lastIndexOf("</body>");
        if (open < 0 || close < 0) return "<html><body>" + body + "</body></html>";
        int start = lower.indexOf('>', open) + 1;
        return html.substring(0, start) + body + html.substring(close);
    }

    public boolean isDocumentEdited() {
        return documentEdited || sourceDirty;
    }

    /**
     * Changes made during a refresh are skipped. For real edits, one spell check is queued for a
     * later event, so many changes in one event lead to a single check.
     */
    void edited() {
        if (refreshingDocument) return;
        documentEdited = true;
        updateStatus();
        if (spellchecking && !spellcheckPending) {
            spellcheckPending = true;
            SwingUtilities.invokeLater(() -> {
                spellcheckPending = false;
                checkSpelling();
            });
        }
    }

    // ---- insertion -----------------------------------------------------------------------

    public void insertContent(String htmlContent) {
        if (htmlContent == null) return;
        String cleaned = new HTMLCleaner().cleanHTML(htmlContent);
        // The cleaned HTML is cut to its body, then head and style blocks are removed lazily and
        // case-insensitively across lines, for text that had no body markers.
        onEdt(() -> insertFragment(bodyOf(cleaned).replaceAll("(?is)<head.*?</head>|<style.*?</style>", "")));
    }

    /**
     * Inserts an HTML fragment at the caret: block content splits the paragraph, inline content
     * goes into it.
     */
    void insertFragment(String fragment) {
        if (fragment.trim().length() == 0) return;
        // Pending source edits go in first; applying them after the insert would rebuild the
        // document from the source and drop the inserted fragment.
        applySourceEdits();
        int pos = caretInBody();
        // A null tag marks block content; insertHTML and insertBeforeStart below take it that way.
        HTML.Tag tag = null;
        if (!BLOCK_TAG.matcher(fragment).find()) {
            Matcher first = FIRST_TAG.matcher(fragment);
            // HTML.getTag returns null for unknown names, so "<foo>x</foo>" and plain "hello" both
            // end up wrapped as "<span>...</span>" with the SPAN tag.
            tag = first.find() ? HTML.getTag(first.group(1).toLowerCase(Locale.ROOT)) : null;
            if (tag == null) {
                fragment = "<span>" + fragment + "</span>";
                tag = HTML.Tag.SPAN;
            }
        }
        EditorHTMLDocument doc = document();
        Element paragraph = doc.getParagraphElement(pos);
        try {
            // at a paragraph's start the kit would put the fragment at the end of the element before
            if (pos > paragraph.getStartOffset()) {
                kit.insertHTML(doc, pos, fragment, 0, 0, tag);
            }
            else if (tag == null) {
                doc.insertBeforeStart(paragraph, fragment);
            }
            else {
                doc.insertAfterStart(paragraph, fragment);
            }
        }
        catch (IOException | BadLocationException e) {
            throw new IllegalArgumentException("Cannot insert the HTML content", e);
        }
        // Refreshes the source or preview tab if one is selected.
        showTab();
    }

    /** The caret position, moved into the body if it was before it. */
    int caretInBody() {
        int pos = editorPane.getCaretPosition();
        if (editorPane.getCaret().getDot() < pos) {
            editorPane.setCaretPosition(pos);
        }
        return pos;
    }

    public void insertPlainText(String text) {
        if (text == null) return;
        onEdt(() -> {
            applySourceEdits();
            caretInBody();
            // Replaces any selection with the text, or else inserts it at the caret.
            editorPane.replaceSelection(text);
            showTab();
        });
    }

    public void insertImage(String imageURL) {
        if (imageURL == null) return;
        // The URL is escaped so a quote in it cannot end the src attribute.
        onEdt(() -> insertFragment("<img src=\"" + escape(imageURL) + "\">"));
    }

    /** Inserts a link to the URL; the selected text, if any, becomes the link's text. */
    public void insertLink(String linkURL) {
        if (linkURL == null) return;
        onEdt(() -> {
            // The selected text is removed and comes back escaped as the link's text, so any
            // markup it had is lost; without a selection, the URL itself becomes the text.
            String text = editorPane.getSelectedText();
            if (text == null || text.length() == 0) {
                text = linkURL;
            }
            else {
                editorPane.replaceSelection("");
            }
            insertFragment("<a href=\"" + escape(linkURL) + "\">" + escape(text) + "</a>");
        });
    }

    /**
     * "&" is replaced first so the entities added next are not escaped again; a"b<c becomes
     * a&quot;b&lt;c.
     */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void openContentBuffer() {
        contentBuffer = new StringBuffer();
    }

    public void appendContentToContentBuffer(String content) {
        if (contentBuffer == null) openContentBuffer();
        contentBuffer.append(content);
    }

    /**
     * The buffer is set to null before inserting, so a failing insert still leaves it closed;
     * calling this with no open buffer does nothing.
     */
    public void closeBufferAndInsert() {
        if (contentBuffer == null) return;
        String content = contentBuffer.toString();
        contentBuffer = null;
        insertContent(content);
    }

    public void setPreferredPasteOperation(int preferredPasteOperation) {
        // No check is made; importData treats every value other than PASTE_PLAIN_TEXT as
        // PASTE_HTML.
        this.preferredPasteOperation = preferredPasteOperation;
    }

    public int getPreferredPasteOperation() {
        return preferredPasteOperation;
    }

    /**
     * Pastes as HTML through HTMLCleaner, or as plain text, as getPreferredPasteOperation says.
     * Copying stays with the pane's own handler.
     */
    class PasteHandler extends TransferHandler {
        final TransferHandler original;

        PasteHandler(TransferHandler original) {
            this.original = original;
        }

        public void exportToClipboard(JComponent c, Clipboard clip, int action) {
            original.exportToClipboard(c, clip, action);
        }

        public boolean canImport(TransferSupport support) {
            return support.isDataFlavorSupported(DataFlavor.stringFlavor) || htmlFlavor(support.getDataFlavors()) != null;
        }

        /**
         * HTML wins unless plain text is preferred, and string data is the fallback. Any failure
         * reading the clipboard refuses the paste by returning false.
         */
        public boolean importData(TransferSupport support) {
            Transferable t = support.getTransferable();
            DataFlavor html = htmlFlavor(t.getTransferDataFlavors());
            try {
                if (preferredPasteOperation != PASTE_PLAIN_TEXT && html != null) {
                    insertContent((String) t.getTransferData(html));
                    return true;
                }
                if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    insertPlainText((String) t.getTransferData(DataFlavor.stringFlavor));
                    return true;
                }
            }
            catch (Exception e) {
                return false;
            }
            return false;
        }
    }

    /**
     * Returns the first text/html flavour that delivers a String, skipping reader or stream forms
     * of HTML.
     */
    static DataFlavor htmlFlavor(DataFlavor[] flavors) {
        for (DataFlavor f : flavors) {
            if (f.getMimeType().startsWith("text/html") && f.getRepresentationClass() == String.class) {
                return f;
            }
        }
        return null;
    }

    // ---- locations, style sheets, fonts, charset -----------------------------------------

    /** A file path, or else a URL. */
    static URL toURL(String location) {
        // An existing file wins, so "styles.css" present on disk becomes a file URL; otherwise the
        // text must parse as a URL, or IllegalArgumentException is thrown.
        try {
            File file = new File(location);
            if (file.exists()) return file.toURI().toURL();
            return new URL(location);
        }
        catch (MalformedURLException e) {
            throw new IllegalArgumentException("Neither a file nor a URL: " + location, e);
        }
    }

    public void openLocation(String location) {
        URL url = toURL(location);
        String html;
        try (InputStream in = url.openStream()) {
            // The whole stream is decoded with the configured charset, UTF-8 unless
            // setDefaultCharset changed it.
            html = new String(in.readAllBytes(), charset);
        }
        catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + location, e);
        }
        // The base is set only after a successful read, and before setContent, so buildDocument
        // resolves relative addresses against the new location.
        documentBase = url;
        setContent(html);
    }

    void chooseAndOpen() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            openLocation(chooser.getSelectedFile().getPath());
        }
    }

    public void setDefaultCharset(String encoding) {
        // An unknown or illegal charset name throws and leaves the charset as it was.
        charset = Charset.forName(encoding);
    }

    /** The style sheet location used for every document from now on. */
    public void setExternalStyleSheetLocation(String externalStyleSheetLocation) {
        // Only stored; it takes effect at the next build and does not restyle the current
        // document.
        this.externalStyleSheetLocation = externalStyleSheetLocation;
    }

    public String getExternalStyleSheetLocation() {
        return externalStyleSheetLocation;
    }

    /** Sets the style sheet location and styles the current document with it. */
    public void loadExternalStyleSheet(String externalStyleSheetLocation) {
        setExternalStyleSheetLocation(externalStyleSheetLocation);
        refreshDocument();
    }

    /** Loads the rules at the URL into the style sheet, and styles the document with it. */
    public void loadExternalStyleSheet(StyleSheet styleSheet, String styleSheetURL) {
        // A null sheet gets a new one. Each call adds one more sheet, which every later document
        // links.
        StyleSheet sheet = styleSheet != null ? styleSheet : new StyleSheet();
        sheet.importStyleSheet(toURL(styleSheetURL));
        addedStyleSheets.add(sheet);
        refreshDocument();
    }

    public void loadStyleSheetRules(String rules) {
        // Rules pile up line by line, and the whole text is added again at each build.
        styleRules.append(rules).append('\n');
        refreshDocument();
    }

    public void setDefaultInitialFont(String initialFont) {
        defaultFont = initialFont;
        refreshDocument();
    }

    public void setDefaultInitialFontSize(String initialFontSize) {
        defaultFontSize = initialFontSize;
        refreshDocument();
    }

    // ---- spell checking ------------------------------------------------------------------

    /** Reads the word list (words separated by white space) from a file path or URL. */
    public void setExternalDictionary(String externalDictionary) {
        // Words are split on white space and lower-cased, so a line "Hello  World" adds hello and
        // world. The old dictionary stays if reading fails.
        Set<String> words = new HashSet<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(toURL(externalDictionary).openStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                for (String word : line.trim().split("\\s+")) {
                    if (word.length() > 0) words.add(word.toLowerCase(Locale.ROOT));
                }
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException("Cannot read the dictionary " + externalDictionary, e);
        }
        dictionary = words;
        onEdt(this::checkSpelling);
    }

    public void setAsYouTypeSpellcheckingEnabled(boolean enabled) {
        spellchecking = enabled;
        onEdt(this::checkSpelling);
    }

    /** Marks every body word that the dictionary lacks, or none when checking is off. */
    void checkSpelling() {
        // Marks are cleared first, so turning checking off or dropping the dictionary also removes
        // the old marks.
        clearSpellingMarks();
        if (!spellchecking || dictionary == null) return;
        EditorHTMLDocument doc = document();
        Element body = doc.getBodyElement();
        int start = body == null ? 0 : body.getStartOffset();
        int end = body == null ? doc.getLength() : Math.min(body.getEndOffset(), doc.getLength());
        try {
            Matcher m = WORD.matcher(doc.getText(start, end - start));
            while (m.find()) {
                if (!dictionary.contains(m.group().toLowerCase(Locale.ROOT))) {
                    // Match offsets are relative to the body text, so start shifts them back to
                    // document positions.
                    spellingMarks.add(highlighter.addHighlight(start + m.start(), start + m.end(), spellingPainter));
                }
            }
        }
        catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    void clearSpellingMarks() {
        for (Object mark : spellingMarks) {
            highlighter.removeHighlight(mark);
        }
        spellingMarks.clear();
    }

    /** A red zigzag under the word. */
    static class SpellingPainter extends LayeredHighlighter.LayerPainter {
        public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
            try {
                // Uses the union of the caret rectangles at both ends, which covers the word when
                // it sits on one line.
                Rectangle r = c.modelToView2D(p0).getBounds().union(c.modelToView2D(p1).getBounds());
                underline(g, r);
            }
            catch (BadLocationException e) {
                // nothing to mark
            }
        }

        public Shape paintLayer(Graphics g, int p0, int p1, Shape bounds, JTextComponent c, View view) {
            try {
                // The view gives the bounds of just its own part of the range, and that painted
                // area is returned to the highlighter.
                Rectangle r = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, bounds).getBounds();
                underline(g, r);
                return r;
            }
            catch (BadLocationException e) {
                return null;
            }
        }

        /** Drawn inside the word's bounds only, which is all that is repainted when the mark goes. */
        static void underline(Graphics g, Rectangle r) {
            // The copy is clipped and moved to the word's rectangle; the zigzag rises and falls 2
            // pixels every 4, so a 10 pixel word gets peaks at x 2, 6 and 10, and parts past the
            // edge are clipped.
            Graphics line = g.create(r.x, r.y, r.width, r.height);
            line.setColor(Color.red);
            int y = r.height - 3;
            for (int x = 0; x < r.width; x += 4) {
                line.drawLine(x, y + 2, x + 2, y);
                line.drawLine(x + 2, y, x + 4, y + 2);
            }
            line.dispose();
        }
    }

    // ---- source view and preview ---------------------------------------------------------

    public void setSourceEditorVisible(boolean visible) {
        sourceVisible = visible;
        rebuildTabs();
    }

    public void setPreviewVisible(boolean visible) {
        previewVisible = visible;
        rebuildTabs();
    }

    /**
     * The only-modes exclude each other: turning one on clears the other, and turning one off
     * leaves both off.
     */
    public void setPreviewModeOnly(boolean previewModeOnly) {
        this.previewModeOnly = previewModeOnly;
        if (previewModeOnly) sourceCodeModeOnly = false;
        rebuildTabs();
    }

    public void setSourceCodeModeOnly(boolean sourceCodeModeOnly) {
        this.sourceCodeModeOnly = sourceCodeModeOnly;
        if (sourceCodeModeOnly) previewModeOnly = false;
        rebuildTabs();
    }

    /** "true" shows only the body's HTML in the source view. */
    public void setShowBodyContentOnlyInSource(String showBodyContentOnlyInSource) {
        onEdt(() -> {
            // Pending edits are applied under the old setting, because body-only source is merged
            // with replaceBody and full source replaces everything.
            applySourceEdits();
            bodyOnlyInSource = Boolean.parseBoolean(showBodyContentOnlyInSource);
            showTab();
        });
    }

    void rebuildTabs() {
        onEdt(() -> {
            applySourceEdits();
            // removeAll and addTab fire change events, so shownTab is reset to keep tabChanged
            // from taking the old source tab as the one being left. The final explicit tabChanged
            // fills whichever tab ends up selected.
            shownTab = null;
            tabs.removeAll();
            if (sourceCodeModeOnly) {
                tabs.addTab("Source", sourceScroll);
            }
            else if (previewModeOnly) {
                tabs.addTab("Preview", previewScroll);
            }
            else {
                tabs.addTab("Edit", editorScroll);
                if (sourceVisible) tabs.addTab("Source", sourceScroll);
                if (previewVisible) tabs.addTab("Preview", previewScroll);
            }
            tabChanged();
        });
    }

    void tabChanged() {
        // Leaving the source tab puts its edits into the document before another tab shows the
        // document.
        if (shownTab == sourceScroll && tabs.getSelectedComponent() != sourceScroll) {
            applySourceEdits();
        }
        showTab();
    }

    /** Fills the source view or the preview, whichever is selected, from the document. */
    void showTab() {
        shownTab = tabs.getSelectedComponent();
        // Dirty source is not overwritten, so edits survive moving away and back. The refresh flag
        // is raised around setText so the source listener does not mark it dirty, then restored,
        // since showTab also runs during refreshes.
        if (shownTab == sourceScroll && !sourceDirty) {
            boolean refreshing = refreshingDocument;
            refreshingDocument = true;
            String html = writeDocument();
            sourceArea.setText(bodyOnlyInSource ? bodyOf(html) : html);
            sourceArea.setCaretPosition(0);
            refreshingDocument = refreshing;
        }
        else if (shownTab == previewScroll) {
            // The preview gets its own document built from the written HTML, with the editor's
            // style sheets and no edit listener.
            previewPane.setDocument(buildDocument(writeDocument()));
        }
    }

    void sourceEdited() {
        if (!refreshingDocument) {
            sourceDirty = true;
            updateStatus();
        }
    }

    /** Puts the source view's edits into the document. */
    void applySourceEdits() {
        // Checked before the event-thread hop and again inside it, since the state may change
        // before the event thread runs the block. The flag is cleared first, so any nested call
        // returns at once.
        if (!sourceDirty) return;
        onEdt(() -> {
            if (!sourceDirty) return;
            sourceDirty = false;
            String source = sourceArea.getText();
            // In body-only mode the typed text replaces just the body of the current written
            // document, keeping its head.
            String html = bodyOnlyInSource ? replaceBody(writeDocument(), source) : source;
            refreshingDocument = true;
            try {
                new SetContentThread(this, html).run();
            }
            finally {
                new StopRefresh(this).run();
            }
            documentEdited = true;
            updateStatus();
        });
    }

    // ---- bars and menus ------------------------------------------------------------------

    public void setToolBarVisible(boolean visible) {
        onEdt(() -> toolBar.setVisible(visible));
    }

    public void setStatusBarVisible(boolean visible) {
        onEdt(() -> statusBar.setVisible(visible));
    }

    public void setPopupMenuVisible(boolean visible) {
        onEdt(() -> editorPane.setComponentPopupMenu(visible ? popupMenu : null));
    }

    /** Comma-separated action names (new, open, cut, copy, paste, bold, italic, underline, image, link). */
    public void setRemovedToolbarItems(String itemList) {
        setNames(removedToolbarItems, itemList);
        onEdt(this::buildToolBar);
    }

    public void setRemovedMenuItems(String itemList) {
        setNames(removedMenuItems, itemList);
        onEdt(this::buildMenuBar);
    }

    /** Comma-separated menu names (file, edit, format, insert). */
    public void setRemovedMenus(String itemList) {
        setNames(removedMenus, itemList);
        onEdt(this::buildMenuBar);
    }

    /**
     * Replaces the set's contents: " Cut, ,PASTE" gives {cut, paste}, and null empties it.
     */
    static void setNames(Set<String> names, String list) {
        names.clear();
        if (list == null) return;
        for (String name : list.split(",")) {
            if (name.trim().length() > 0) names.add(name.trim().toLowerCase(Locale.ROOT));
        }
    }

    void buildToolBar() {
        toolBar.removeAll();
        for (Action a : toolBarActions) {
            if (removedToolbarItems.contains(id(a))) continue;
            JButton button = toolBar.add(a);
            button.setName(id(a));
            // Unfocusable buttons leave keyboard focus, and with it the selection, in the editing
            // pane when clicked.
            button.setFocusable(false);
        }
        toolBar.revalidate();
        toolBar.repaint();
    }

    void buildMenuBar() {
        menuBar.removeAll();
        for (Object[] m : menus) {
            // Menu ids are lower case, as setNames stores names.
            if (removedMenus.contains(m[0])) continue;
            JMenu menu = new JMenu((String) m[1]);
            menu.setName((String) m[0]);
            for (int i = 2; i < m.length; i++) {
                Action a = (Action) m[i];
                if (removedMenuItems.contains(id(a))) continue;
                JMenuItem item = menu.add(a);
                item.setName(id(a));
            }
            menuBar.add(menu);
        }
        menuBar.revalidate();
        menuBar.repaint();
    }

    /**
     * The id is the ACTION_COMMAND_KEY value that named() stores.
     */
    static String id(Action a) {
        return (String) a.getValue(Action.ACTION_COMMAND_KEY);
    }

    static Action named(Action a, String id, String label) {
        a.putValue(Action.NAME, label);
        a.putValue(Action.ACTION_COMMAND_KEY, id);
        return a;
    }

    static Action action(String id, String label, Consumer<ActionEvent> perform) {
        return named(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                perform.accept(e);
            }
        }, id, label);
    }

    void ask(String question, Consumer<String> use) {
        // Cancelling returns null and blank answers are ignored; other answers are trimmed before
        // use.
        String answer = JOptionPane.showInputDialog(this, question);
        if (answer != null && answer.trim().length() > 0) {
            use.accept(answer.trim());
        }
    }

    void updateStatus() {
        statusBar.setText("Position " + editorPane.getCaretPosition() + (isDocumentEdited() ? "  |  modified" : ""));
    }

    /** Runs on the event thread, at once when already there. */
    static void onEdt(Runnable r) {
        // invokeAndWait throws when called on the event thread itself, so that case runs the task
        // directly.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e) {
            // The task's own unchecked exception is rethrown, so callers see it unwrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }

    /**
     * The editor's kit: its documents are EditorHTMLDocuments, and its view factory makes
     * CustomParagraphViews for paragraphs and CustomBlockViews for blocks.
     */
    static class EditorHTMLKit extends HTMLEditorKit {
        final ViewFactory factory = new HTMLFactory() {
            public View create(Element elem) {
                View view = super.create(elem);
                // Exact class checks replace only plain paragraph and block views; subclasses the
                // factory makes for other elements stay as they are.
                if (view.getClass() == ParagraphView.class) return new CustomParagraphView(elem);
                if (view.getClass() == BlockView.class) return new CustomBlockView(elem, ((BlockView) view).getAxis());
                return view;
            }
        };

        public Document createDefaultDocument() {
            // Each document gets a new sheet that links the kit's shared default sheet, so rules
            // added per document do not change the kit's sheet.
            StyleSheet styles = new StyleSheet();
            styles.addStyleSheet(getStyleSheet());
            EditorHTMLDocument doc = new EditorHTMLDocument(styles);
            // The parser is set on the document so inserts of HTML strings, such as
            // insertBeforeStart, can parse their text.
            doc.setParser(getParser());
            return doc;
        }

        public ViewFactory getViewFactory() {
            return factory;
        }
    }
}
