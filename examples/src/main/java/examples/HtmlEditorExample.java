package examples;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obnotia.administration.editors.HTMLEditorOracleBean;

/**
 * Does a host form's part for the HTML editor bean: puts it in a frame, gives it content and a
 * style rule and a word list, trims its tool bar, and prints what the bean hands back.
 */
public class HtmlEditorExample
{
    public static void main(String[] args) throws IOException {
        // A tiny word list for the as-you-type spell checking; any other word gets a red mark.
        Path words = Files.createTempFile("words", ".txt");
        Files.writeString(words, "hello from the html editor type here words missing dictionary are underlined as you\n"
            + "a block quote with bold and italic text inserted by host caf\u00e9 na\u00efve \u00fcber\n");
        words.toFile().deleteOnExit();

        SwingUtilities.invokeLater(() -> {
            HTMLEditorOracleBean editor = new HTMLEditorOracleBean();
            editor.setContent("<html><body>"
                + "<h1>Hello from the HTML editor</h1>"
                + "<p>Type here. Words missing from the dictionary are underlined as you type.</p>"
                + "<blockquote>A block quote, with <b>bold</b> and <i>italic</i> text.</blockquote>"
                + "<p>Caf\u00e9 na\u00efve \u00fcber</p>"
                + "</body></html>");
            editor.loadStyleSheetRules("h1 { color: #336699 } blockquote { background-color: #eeeeee }");
            editor.setRemovedToolbarItems("new, open");
            editor.insertContent("<i>Inserted by the host.</i>");
            editor.setExternalDictionary(words.toString());
            editor.setAsYouTypeSpellcheckingEnabled(true);

            JFrame frame = new JFrame("HTML editor bean");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(editor, BorderLayout.CENTER);
            frame.setSize(800, 560);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);

            System.out.println("Plain text:\n" + editor.getPlainText());
            System.out.println("Body (Unicode):\n" + editor.getBodyUnicodeContent());
            System.out.println("Edited: " + editor.isDocumentEdited());
        });
    }
}
