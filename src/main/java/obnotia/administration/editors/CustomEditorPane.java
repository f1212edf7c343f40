/*
 * Keeps caret and selection positions from falling before the body element of the pane's
 * EditorHTMLDocument. The caret getter and the caret and selection setters move any such position
 * up to the body's start offset. If the document is not an EditorHTMLDocument, the cast throws and
 * the exception is swallowed. The editable flag is held in a field of this class, and layout
 * failures are printed rather than thrown.
 */
package obnotia.administration.editors;

import javax.swing.JEditorPane;
import javax.swing.text.Element;

public class CustomEditorPane extends JEditorPane
{

    public void setText(String t) 
    {
          
        try {
          boolean rightToLeft = ObnotiaUtilities.isRightToLeft(this); 
          if (rightToLeft) {
          }
        }
        catch (Throwable thr) {}
        super.setText(t);
    }
    
  /**
   * Starts true and is read and written only through the two overrides below.
   */
  boolean editable = true;
  
  /**
   * Stores the flag in this class only; the superclass setter is not called.
   */
  public void setEditable(boolean _editable){
    editable = _editable;
  }
  
  public boolean isEditable() {
    return editable;
  }
  
  
  public void layout() {
    try {
        super.layout();      
    }
    catch (Throwable thr){
        thr.printStackTrace();
    }
  }

    // Positions before the body element are moved to the start of the body
    public int getCaretPosition() {
        // For example, with the body starting at offset 3, a caret at 1 is reported as 3 and a
        // caret at 5 as 5.
        int caretPos = super.getCaretPosition();
        
        try {
            EditorHTMLDocument htdoc = (EditorHTMLDocument)this.getDocument();
            Element elem = htdoc.getBodyElement();
           
            if (elem == null) return caretPos;
            if (caretPos < elem.getStartOffset()) {
                return elem.getStartOffset();
            }
            else {
               return caretPos;
            }

        }
        catch (Throwable thr) {
             // A document of another type, or any other failure, gives back the unadjusted
             // position.
             return caretPos;
        }
        
    }
    
    /**
     * If the cast or the lookup throws, the catch swallows it and the selection start is left as
     * it was; setSelectionEnd and setCaretPosition behave the same way.
     */
    public void setSelectionStart(int pos) {
        try {
            EditorHTMLDocument htdoc = (EditorHTMLDocument)this.getDocument();
            Element elem = htdoc.getBodyElement();
           
            if (elem != null && pos < elem.getStartOffset()) {
                super.setSelectionStart(elem.getStartOffset());
            }
            else {
                super.setSelectionStart(pos);
            } 
        }
        catch (Throwable thr) {
        }
    }
    
    public void setSelectionEnd(int pos) {
        try {
            EditorHTMLDocument htdoc = (EditorHTMLDocument)this.getDocument();
            Element elem = htdoc.getBodyElement();
            
            if (elem != null && pos < elem.getStartOffset()) {
                super.setSelectionEnd(elem.getStartOffset());
            }
            else {
                super.setSelectionEnd(pos);
            } 
        }
        catch (Throwable thr) {
        }
    }

    public void setCaretPosition(int caretPos) {
        try {
            EditorHTMLDocument htdoc = (EditorHTMLDocument)this.getDocument();
            Element elem = htdoc.getBodyElement();
            if (elem != null && caretPos < elem.getStartOffset()) {
                super.setCaretPosition(elem.getStartOffset());
            }
            else {
                super.setCaretPosition(caretPos);
            }
         }
         catch (Throwable thr) {
         }
    }
    
}
