/*
 * Wraps a single HTMLEditor in an AWT Container so a host can drive it through plain String,
 * boolean and int calls. The constructor must run first: it switches the look and feel, lays out
 * the container and creates the editor that the other calls use. Each setter passes its argument
 * straight through, and each getter returns the editor's result unchanged. No state is kept here
 * apart from the editor reference, and the null-checked getters fall back to "" instead of calling
 * the editor.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.StyleSheet;

/**
 * Container holding one HTMLEditor in BorderLayout's centre. Every public method forwards to that
 * editor.
 */
public class HTMLEditorOracleBean extends Container
{

    /**
     * The only field, and every forwarding method reads it; nothing here replaces it after the
     * constructor.
     */
    HTMLEditor htmlEditor ; 
    public HTMLEditorOracleBean() {
        try {
            // Sets the look and feel for the whole application, not just this bean. On failure the
            // current look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // Refreshes the UI delegates of this container so they match the newly set look and
            // feel; it happens before the editor is created, so the editor is built while the new
            // look and feel is current.
            SwingUtilities.updateComponentTreeUI(this);
        } 
        catch (Exception ex) {
        }
        // Set before the add call so the single-argument add places the editor in the centre
        // region, where it fills whatever space the container receives.
        setLayout(new BorderLayout());
        // Always assigned here, so the null checks below only matter if the field is later
        // cleared.
        htmlEditor = new HTMLEditor();
        add(htmlEditor);
    }
    
    /**
     * Like the other null-checked setters, the call is silently dropped when there is no editor.
     */
    public void setContent(String htmlContent) {
        if (htmlEditor != null) {
            htmlEditor.setContent(htmlContent);
        }
    }
    
    public void insertContent(String htmlContent) {
        if (htmlEditor != null) {
            htmlEditor.insertContent(htmlContent);
        }
    }

    public void insertPlainText(String htmlContent) {
        if (htmlEditor != null) {
            htmlEditor.insertPlainText(htmlContent);
        }
    }
    
    /**
     * The item list string is forwarded as given; its format is interpreted only by the editor.
     */
    public void setRemovedToolbarItems(String itemList) {
        if (htmlEditor != null) {
            htmlEditor.setRemovedToolbarItems(itemList);
        }
    }
    
    public void setRemovedMenuItems(String itemList) {
        if (htmlEditor != null) {
            htmlEditor.setRemovedMenuItems(itemList);
        }
    }

    public void setRemovedMenus(String itemList) {
        if (htmlEditor != null) {
            htmlEditor.setRemovedMenus(itemList);
        }
    }

    public void setStatusBarVisible(boolean visible) {
        if (htmlEditor != null) {
            htmlEditor.setStatusBarVisible(visible);
        }
    }

    public void setPopupMenuVisible(boolean visible) {
        if (htmlEditor != null) {
            htmlEditor.setPopupMenuVisible(visible);
        }
    }
    
    public String getContent() {
        if (htmlEditor != null) {
           return htmlEditor.getContent();
        }
        // Empty string rather than null when there is no editor.
        return "";
    }
    /**
     * Same fallback as getContent: an empty string, never null, when there is no editor.
     */
    public String getPlainText() {
        if (htmlEditor != null) {
           return htmlEditor.getPlainText();
        }
        return "";
    }
    
    
    public void setToolBarVisible(boolean visible) {
        if (htmlEditor != null) {
            htmlEditor.setToolBarVisible(visible);
        }
    }    
    
    
    /**
     * Same "" fallback as the other two null-checked getters.
     */
    public String getBodyContent() {
        if (htmlEditor != null) {
            return htmlEditor.getBodyContent();
        }
        return "";
    }    
    
    public void insertImage(String imageURL) {
        if (htmlEditor != null) {
            htmlEditor.insertImage(imageURL);
        }
    }        
    
    public void insertLink(String linkURL) {
        if (htmlEditor != null) {
            htmlEditor.insertLink(linkURL);
        }
    }         
    
    public void setDefaultCharset(String encoding) {
        if (htmlEditor != null) {
            htmlEditor.setDefaultCharset(encoding);
        }
    }
    
    /**
     * The location string is passed on without any check or conversion here.
     */
    public void openLocation (String location) {
        if (htmlEditor != null) {
            htmlEditor.openLocation(location);
        }
    }
    
    public void setExternalDictionary(String externalDictionary) {
        // From here on calls have no null check and throw NullPointerException if htmlEditor is
        // null.
        htmlEditor.setExternalDictionary(externalDictionary);
    }
    
    public void setPreviewModeOnly(boolean previewModeOnly) {
        htmlEditor.setPreviewModeOnly(previewModeOnly);
    }
    
    /**
     * Does nothing.
     */
    public void start() {
        
    }

    /**
     * Nothing here tracks or checks the order of the three buffer calls; each is forwarded as soon
     * as it is made.
     */
    public void openContentBuffer() {
        htmlEditor.openContentBuffer();
    }

    public void appendContentToContentBuffer(String content) {
        htmlEditor.appendContentToContentBuffer(content);
    }

    public void closeBufferAndInsert() {
        htmlEditor.closeBufferAndInsert();
    }
    
    /**
     * Returns the editor's count unchanged; no caching, so each call asks the editor again.
     */
    public int getBodyContentLenght() {
        return htmlEditor.getBodyContentLenght();
    }
    
    public int getContentLenght() {
        return htmlEditor.getContentLenght();    
    }
    
    /**
     * Offset and length reach the editor without any range check here, so bounds handling is
     * entirely the editor's.
     */
    public String getBodyContentPortion(int offset, int length) {
        return htmlEditor.getBodyContentPortion(offset, length);
    }
    public String getContentPortion(int offset, int length) {
        return htmlEditor.getContentPortion(offset, length);
    }
    
    public void setSourceEditorVisible(boolean visible) {
        htmlEditor.setSourceEditorVisible(visible);
    }
    public void setPreviewVisible(boolean visible) {
        htmlEditor.setPreviewVisible(visible);
    }
    public void setAsYouTypeSpellcheckingEnabled(boolean enabled) {
        htmlEditor.setAsYouTypeSpellcheckingEnabled(enabled);
    } 
    public boolean isDocumentEdited() {
      return htmlEditor.isDocumentEdited();
    }
    
    /**
     * The int is forwarded unvalidated; which values are meaningful is decided by the editor.
     */
    public void setPreferredPasteOperation(int preferredPasteOperation) {
      htmlEditor.setPreferredPasteOperation(preferredPasteOperation);
    }
    
    public int getPreferredPasteOperation() {
      return htmlEditor.getPreferredPasteOperation();
    }

    public void loadExternalStyleSheet(String externalStyleSheetLocation) {
        htmlEditor.loadExternalStyleSheet(externalStyleSheetLocation);
    }

  public String getBodyUnicodeContent() {
      return htmlEditor.getBodyUnicodeContent();
  }

  public void setSourceCodeModeOnly(boolean sourceCodeModeOnly) {
    htmlEditor.setSourceCodeModeOnly(sourceCodeModeOnly);
  }

  public void setShowBodyContentOnlyInSource(String _showBodyContentOnlyInSource) {
    htmlEditor.setShowBodyContentOnlyInSource(_showBodyContentOnlyInSource);
  }

    public String getExternalStyleSheetLocation() {
      return htmlEditor.getExternalStyleSheetLocation();
    }

    /**
     * Overload that hands over an already built StyleSheet together with its URL, both unchanged.
     */
    public void loadExternalStyleSheet(StyleSheet styleSheet, String styleSheetURL) {
      htmlEditor.loadExternalStyleSheet(styleSheet, styleSheetURL);
    }

    /**
     * Only forwards the location; whether this also loads the sheet depends on the editor.
     */
    public void setExternalStyleSheetLocation(String externalStyleSheetLocation) {
      htmlEditor.setExternalStyleSheetLocation(externalStyleSheetLocation);
    }

    public void loadStyleSheetRules(String styleSheet) {
      htmlEditor.loadStyleSheetRules(styleSheet);
    }

  /**
   * Font name and size are both passed as strings and forwarded without parsing.
   */
  public void setDefaultInitialFont(String initialFont) {
    htmlEditor.setDefaultInitialFont(initialFont);
  }

  public void setDefaultInitialFontSize(String initialFontSize) {
    htmlEditor.setDefaultInitialFontSize(initialFontSize);
  }

}
