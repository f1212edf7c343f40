/*
 * Changes how layered highlights are painted over text inside selected table cells. When either
 * end of a span lies in a cell listed in the document's selectedCells, it sets the component's
 * selected text colour to black and draws no highlight. Otherwise it restores white and paints
 * normally, unless painting is suspended. It assumes the component's document is an
 * EditorHTMLDocument.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

public class CustomHighlighter extends DefaultHighlighter
{
    /**
     * When true, layered highlights are skipped after the text colour has been set; it can be
     * written directly or through setSuspendPainting.
     */
    public boolean suspendPainting = false;
  /**
   * The component passed to install, recorded before the superclass installs itself.
   */
  JTextComponent editor;

    public void install(JTextComponent c) {
        this.editor=c;
        super.install(c);
    }
    
    public void setSuspendPainting(boolean b) {
        this.suspendPainting = b;
    }
    
    public void paint(Graphics g) {
          super.paint(g);
    }
    
    public void paintLayeredHighlights(Graphics g, int p0, int p1, Shape viewBounds,
                                       JTextComponent editor, View view) {
      
      EditorHTMLDocument htdoc = (EditorHTMLDocument)editor.getDocument();
      
      // The editor parameter hides the field and is the one used here. A span that starts in a
      // selected cell ends the call at this point, so no selection highlight is drawn over it.
      if (htdoc.getTableCellElement(p0)!=null && htdoc.selectedCells.contains(htdoc.getTableCellElement(p0))) {
        editor.setSelectedTextColor(Color.black);
        return;
      }

      if (htdoc.getTableCellElement(p1)!=null && htdoc.selectedCells.contains(htdoc.getTableCellElement(p1))) {
        editor.setSelectedTextColor(Color.black);
        return;
      }
      
      // Resets the colour for ordinary spans, because the black set above stays on the component
      // until this line runs again.
      editor.setSelectedTextColor(Color.white);
      
      if (suspendPainting) {
        return;
      }

      // Failures from the superclass painter are swallowed, and the span is then left unpainted.
      try {
      super.paintLayeredHighlights(g, p0, p1, viewBounds, editor, view);
      }
      catch (Throwable thr) {
      }
    }
    
    /**
     * Gives true only when the cell holding startPosition is in the document's selectedCells; a
     * position outside any cell gives false.
     */
    boolean viewInSelectedTable (View view, int startPosition, int endPosition, JTextComponent editor) {
      Element cellElement = ((EditorHTMLDocument)editor.getDocument()).getTableCellElement(startPosition);
      if (cellElement == null) return false;
      if (((EditorHTMLDocument)editor.getDocument()).selectedCells.contains(cellElement)) {
        return true;
      }
      return false;
    }
    
/**
 * Returns a new array holding the same highlights as the superclass, in the same order.
 */
public Highlighter.Highlight[] getHighlights() {
    Highlighter.Highlight[] orginalHighlights = super.getHighlights();
    Vector realHighlightsVector = new Vector();
    for (int i=0; i < orginalHighlights.length; i++) {
        realHighlightsVector.addElement(orginalHighlights[i]);
    }
    Highlighter.Highlight[] realHighlights = new Highlighter.Highlight[realHighlightsVector.size()];
    realHighlightsVector.copyInto(realHighlights);
    return realHighlights;
}



public static class TableCellSelectionPainter extends LayeredHighlighter.LayerPainter {

  private final CustomHighlighter highlighter;

  public TableCellSelectionPainter(CustomHighlighter highlighter) {
    this.highlighter = highlighter;
  }

  @Override
  public void paint(final Graphics graphics, int p0, final int p1, final Shape shape, final JTextComponent jTextComponent) {
    
  }

  @Override
  public Shape paintLayer(final Graphics graphics, int p0, final int p1, final Shape shape, final JTextComponent jTextComponent, final View view) {
    return null;
  }
}
  
}
