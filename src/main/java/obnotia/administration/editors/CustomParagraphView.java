/*
 * Swing HTML paragraph view that reads its margins and paddings from CSS, with em values scaled by
 * the font size, and flows text beside images aligned or floated left or right. Reading the left
 * inset or a row's flow span reruns two passes. adjustChildRowsLayout indents rows beside an image
 * in this paragraph and records the image reaching lowest. adjustChildParagraphsLayout then uses
 * each sibling's recorded image to indent later paragraphs and set offsets on block views.
 * CustomFlowStrategy builds rows through createRow, narrows each row by its insets and stops ruby
 * annotations from using up row width.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.FlowView;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.TabableView;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ParagraphView;

public  class  CustomParagraphView  extends  ParagraphView  {
    
    /**
     * One rectangle is reused for every child in paint, so paintChild receives the same object
     * each time with new values; nothing may keep a reference to it between iterations.
     */
    Rectangle tempRect = new Rectangle();
    /**
     * Extra indent added to the superclass left inset in getLeftInset. It is written by
     * adjustChildParagraphsLayout, often while that method runs on a different paragraph of the
     * same parent.
     */
    short    leftInset    = 0;
    /**
     * Extra indent added to the right padding in getRightInset; written the same way as leftInset.
     */
    short    rightInset   = 0;
    /**
     * Copy of the value passed to setJustification, returned by getJustification.
     */
    int justification;
    /**
     * Copy of the value passed to setLineSpacing; createRow adds space under each row only when it
     * is above 1.
     */
    float lineSpacing;
    int currParentViewIndex = -1;
    /**
     * Aligned image found in this paragraph's rows, read by sibling paragraphs through
     * findImageChildView. Only adjustChildRowsLayout assigns it, and only with a non-null image.
     */
    View imageView;
    
    
  /**
   * Record of one aligned image met during the sibling walk. startOffset and endOffset are
   * vertical pixel positions in the parent's coordinates, not document offsets. paragraph is the
   * owner, so that the owner is not indented by its own image.
   */
  class AlignedImage {
      View imageView;
      int endOffset;
      int startOffset;
      View  paragraph;
      
      /**
       * Note the parameter order: the image bottom comes before the image top.
       */
      AlignedImage(View imageView,int endOffset,int startOffset,View paragraph) {
          this.imageView = imageView;
          this.endOffset   = endOffset;
          this.startOffset = startOffset;
          this.paragraph = paragraph;
      }
  }
    
    public CustomParagraphView(Element elem) {
        super(elem);
        // Replaces the inherited flow strategy so rows come from createRow and each row's width is
        // reduced by its insets.
        strategy = new CustomFlowStrategy();
    }
    
    
    /**
     * Determines the left margin of the view from the CSS <em>margin-left</em>
     * attribute, also handling values given in em.
     * 
     * @return  The value associated with <em>margin-left</em>,
     *    or a value of 0 as the default.
     */
    public int getLeftMargin() {
        
        int leftMargin = 0;
        // Cleared first so a stale em flag from an earlier call does not survive when this call
        // finds a plain value.
        margin_left_em = false;
        Object left_margin = getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);
        // isDefined checks only attributes set on this view's own set, so an inherited margin does
        // not count here.
        if(left_margin!=null && getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)) {
            String margin = left_margin.toString();
            leftMargin = (int)ObnotiaUtilities.getNumberFromCSString(margin);
            // A parse result of -1 is treated as "no number read", so the em branch below gets a
            // chance at the same property.
            if(leftMargin!=-1)
                return leftMargin;
        }
        //trying to handle em margin
        String emMargin = (String)getElement().getAttributes().getAttribute("margin-left");
        // The em lookup uses the element's raw attribute under the plain string key, not the CSS
        // attribute key used above.
        if(emMargin!=null && (getElement()).getAttributes().isDefined("margin-left")) {
            if(emMargin!=null) {
                float emValue = ObnotiaUtilities.convertEmValue(emMargin);
                //otherwise it's a real margin, not an em
                if(emValue!=-1f) {
                    Font font = getStyleSheet().getFont(getAttributes());
                    // Em is multiplied by the font size and truncated. Example: "1.5em" with a 12
                    // point font gives 18.
                    int result = (int)(font.getSize()*emValue);
                    margin_left_em = true;
                    return result;
                }
            }
        }
        // Reached when neither the CSS value nor an em value could be read.
        return 0;
        
    }
    
    
    /**
     * Determines the right margin of the view from the CSS <em>margin-right</em>
     * attribute, also handling values given in em.
     *
     * @return  The value associated with <em>margin-right</em>,
     *    or a value of 0 as the default.
     */
    public int getRightMargin() {
        
        // Same two-step lookup as getLeftMargin, for the right side: a plain CSS number first,
        // then an em value scaled by the font size.
        int rightMargin = 0;
        margin_right_em = false;
        Object right_margin = getAttributes().getAttribute(CSS.Attribute.MARGIN_RIGHT);
        if(right_margin!=null && getAttributes().isDefined(CSS.Attribute.MARGIN_RIGHT)) {
            String margin = right_margin.toString();
            rightMargin = (int)ObnotiaUtilities.getNumberFromCSString(margin);
            if(rightMargin!=-1)
                return rightMargin;
        }
        
        //trying to handle em margin
        String emMargin = (String)getElement().getAttributes().getAttribute("margin-right");
        // Checked against the element's own attributes under the string key, as in getLeftMargin.
        if(emMargin!=null && (getElement()).getAttributes().isDefined("margin-right")) {
            if(emMargin!=null) {
                float emValue = ObnotiaUtilities.convertEmValue(emMargin);
                //otherwise it's a real margin, not an em
                if(emValue!=-1f) {
                    Font font = getStyleSheet().getFont(getAttributes());
                    // Example: "2em" with a 10 point font gives 20.
                    int result = (int)(font.getSize()*emValue);
                    margin_right_em = true;
                    return result;
                }
            }
        }
        return 0;
        
    }
    
    /**
     * Determines the right padding of the view from the CSS <em>padding-right</em>
     * attribute, also handling values given in em.
     *
     * @return  The value associated with <em>padding-right</em>,
     *    or a value of 0 as the default.
     */
    public int getRightPadding() {
        
        // Same two-step lookup as the margin getters, for padding-right. getRightInset builds on
        // this value, so it sets how much room text has on the right.
        int rightPadding = 0;
        margin_right_em = false;
        Object right_padding = getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT);
        if(right_padding!=null && getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)) {
            String padding = right_padding.toString();
            rightPadding = (int)ObnotiaUtilities.getNumberFromCSString(padding);
            // -1 means nothing was read, so the em form is tried next.
            if(rightPadding!=-1)
                return rightPadding;
        }
        
        //trying to handle em padding
        String emPadding = (String)getElement().getAttributes().getAttribute("padding-right");
        if(emPadding!=null && (getElement()).getAttributes().isDefined("padding-right")) {
            if(emPadding!=null) {
                float emValue = ObnotiaUtilities.convertEmValue(emPadding);
                //otherwise it's a real padding, not an em
                if(emValue!=-1f) {
                    Font font = getStyleSheet().getFont(getAttributes());
                    // Truncated to int, as in the margin getters.
                    int result = (int)(font.getSize()*emValue);
                    margin_right_em = true;
                    return result;
                }
            }
        }
        return 0;
        
    }
    boolean margin_right_em = false;
    boolean margin_left_em = false;
    /**
     * Allocation from the last paint call.
     */
    Rectangle myAllocation;
    /**
     * Recreated on every paint from the current attributes.
     */
    CustomBoxPainter boxPainter;
    
    
    
    /**
     * Reads padding-left the same way getRightPadding reads padding-right: a plain CSS number
     * first, then an em value times the font size, else 0.
     */
    public int getLeftPadding() {
        
        int leftPadding = 0;
        margin_right_em = false;
        Object left_padding = getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT);
        if(left_padding!=null && getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)) {
            String padding = left_padding.toString();
            leftPadding = (int)ObnotiaUtilities.getNumberFromCSString(padding);
            if(leftPadding!=-1)
                return leftPadding;
        }
        
        //trying to handle em padding
        String emPadding = (String)getElement().getAttributes().getAttribute("padding-left");
        if(emPadding!=null && (getElement()).getAttributes().isDefined("padding-left")) {
            if(emPadding!=null) {
                float emValue = ObnotiaUtilities.convertEmValue(emPadding);
                //otherwise it's a real padding, not an em
                if(emValue!=-1f) {
                    Font font = getStyleSheet().getFont(getAttributes());
                    // Example: "0.5em" with a 14 point font gives 7.
                    int result = (int)(font.getSize()*emValue);
                    margin_right_em = true;
                    return result;
                }
            }
        }
        return 0;
        
    }
    
    
    
    /**
     * Determines the top margin of the view from the CSS <em>margin-top</em> attribute.
     *
     * @return  The value associated with <em>margin-top</em>,
     *    or a value of 0 as the default.
     */
    public int getTopMargin() {
        
        // No em fallback here: whatever the parser returns for a defined margin-top is passed
        // through as it is.
        int topMargin = 0;
        if(getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP)!=null && getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
            topMargin = (int) ObnotiaUtilities.getNumberFromCSString(getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString());
        }
        return topMargin;
    }
    
    /**
     * Determines the top padding of the view from the CSS <em>padding-top</em> attribute.
     *
     * @return  The value associated with <em>padding-top</em>,
     *    or a value of 0 as the default.
     */
    public int getTopPadding() {
        
        // Like getTopMargin: no em handling, and the parsed value is returned as it is.
        int topPadding = 0;
        if(getAttributes().getAttribute(CSS.Attribute.PADDING_TOP)!=null && getAttributes().isDefined(CSS.Attribute.PADDING_TOP)) {
            topPadding = (int) ObnotiaUtilities.getNumberFromCSString(getAttributes().getAttribute(CSS.Attribute.PADDING_TOP).toString());
        }
        return topPadding;
    }
    
    /**
     * Determines the bottom padding of the view from the CSS <em>padding-bottom</em> attribute.
     *
     * @return  The value associated with <em>padding-bottom</em>,
     *    or a value of 0 as the default.
     */
    public int getBottomPadding() {
        
        // Same pattern for padding-bottom.
        int bottomPadding = 0;
        if(getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM)!=null && getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)) {
            bottomPadding = (int) ObnotiaUtilities.getNumberFromCSString(getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM).toString());
        }
        return bottomPadding;
    }
    
    
    
    
    
    /**
     * Determines the bottom margin of the view from the CSS <em>margin-bottom</em> attribute.
     *
     * @return  The value associated with <em>margin-bottom</em>,
     *    or a value of 0 as the default.
     */
    public int getBottomMargin() {
        
        // Same pattern for margin-bottom.
        int bottomMargin = 0;
        if(getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM)!=null && getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM)) {
            bottomMargin = (int) ObnotiaUtilities.getNumberFromCSString(getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM).toString());
        }
        return bottomMargin;
    }
    
    /**
     * Declaring these here, in this package, makes the protected BoxView methods reachable from
     * other classes in the package as well as from this class.
     */
    protected int getOffset(int axis, int childIndex) {
        return super.getOffset(axis,childIndex);
    }
    
    protected int getSpan(int axis, int childIndex) {
        return super.getSpan(axis, childIndex);
    }
    
    public void paint(Graphics g, Shape allocation) {
        
        // A plain cast that is outside the try below.
        this.myAllocation = (Rectangle)allocation;
        
        try {
            Rectangle alloc = (allocation instanceof Rectangle) ? (Rectangle) allocation : allocation.getBounds();
            // Built anew on each paint so style changes appear at the next repaint.
            boxPainter = new CustomBoxPainter(getAttributes(), getStyleSheet(),this);
            
            // Background and box are painted first, so the rows are drawn over them.
            boxPainter.paint(g, alloc.x, alloc.y, alloc.width, alloc.height,this);
            
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            int n = getViewCount();
            // getLeftInset reruns both image-layout passes, so every paint recomputes the image
            // indents before the rows are placed.
            int x = alloc.x + getLeftInset();
            int y = alloc.y + getTopInset();
            
            Rectangle clip = g.getClipBounds();
            
            for (int i = 0; i < n; i++) {
                // Child positions are this view's origin plus insets plus the offsets BoxView
                // computed in layout.
                tempRect.x = x + getOffset(X_AXIS, i);
                tempRect.y = y + getOffset(Y_AXIS, i);
                tempRect.width = getSpan(X_AXIS, i);
                tempRect.height = getSpan(Y_AXIS, i);
                // rows holding an aligned image are painted even outside the clip
                if (tempRect != null && (tempRect.intersects(clip) || ((Row)getView(i)).realImageDimension>0) ) {
                    paintChild(g, tempRect, i);
                }
            }
            
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            
            // The border is drawn after the rows so it lies on top of them.
            ObnotiaUtilities.paintViewBorder(this, alloc, g);
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            
            //draw the tags of the view if it's a block element
            if(revealBlockViews && !getElement().getName().equals("p-implied")) {
                g.setFont(tagsFont);
                g.setColor(Color.yellow);
                // Opening-tag label at the top-left: a raised yellow box as wide as the text and
                // as high as the font, with blue text.
                g.fill3DRect(alloc.x,alloc.y,g.getFontMetrics().stringWidth("<"+getElement().getName()+">"),g.getFontMetrics().getHeight(),true);
                g.setColor(Color.blue);
                g.drawString("<"+ getElement().getName()+">",alloc.x,alloc.y+g.getFontMetrics().getHeight()-(g.getFontMetrics().getAscent()/2));
                // The outline color shows floating: green for left, red for right, yellow
                // otherwise, drawn 2 pixels inside the allocation.
                if(ObnotiaUtilities.isFloatLeftView(getAttributes(),getStyleSheet())) {
                    g.setColor(Color.green);
                    g.drawRect(alloc.x+2,alloc.y+2,alloc.width-4,alloc.height-4);
                }
                else if(ObnotiaUtilities.isFloatRightView(getAttributes(),getStyleSheet()))  {
                    g.setColor(Color.red);
                    g.drawRect(alloc.x+2,alloc.y+2,alloc.width-4,alloc.height-4);
                }
                else {
                    g.setColor(Color.yellow);
                    g.drawRect(alloc.x+2,alloc.y+2,alloc.width-4,alloc.height-4);
                }
                
                
                g.setFont(tagsFont);
                g.setColor(Color.yellow);
                // Closing-tag label goes to the bottom-right corner, right-aligned by its own text
                // width.
                g.fill3DRect(alloc.x+alloc.width-g.getFontMetrics().stringWidth("</"+getElement().getName()+">"),alloc.y+alloc.height-g.getFontMetrics().getHeight(),g.getFontMetrics().stringWidth("</"+getElement().getName()+">"),g.getFontMetrics().getHeight(),true);
                g.setColor(Color.blue);
                g.drawString("</"+ getElement().getName()+">",alloc.x+alloc.width-g.getFontMetrics().stringWidth("</"+getElement().getName()+">"),alloc.y+alloc.height-(g.getFontMetrics().getAscent()/2));
            }
        }
        catch(Throwable thr) {
        }
    }
    
    
    
    /**
     * One shared font for the tag labels of all paragraphs.
     */
    static Font tagsFont = new Font("Arial",Font.BOLD,11);
    /**
     * Off by default, so the tag labels and outlines are not drawn.
     */
    boolean revealBlockViews = false;
        
    protected View createRow() {        
        Element elem = getElement();
        Row row = new Row(elem);
        
        // Extra space goes into the bottom inset. Example: a row height of 20 with spacing 1.5
        // gives 30 - 20 = 10. The height is measured when the row is created, before layoutRow
        // fills it.
        if (lineSpacing > 1.0f) {
            float height = row.getPreferredSpan(Y_AXIS);
            float addition = (height * lineSpacing) - height;
            if (addition > 0) {
                // Short casts truncate, so an addition under 1 pixel becomes 0.
                row.setInsets(row.getTopInset(), row.getLeftInset(), (short) (int) addition, row.getRightInset());
            }
        }
        return row;
    }
    
    public Shape getChildAllocation(int index, Shape a) {
        if (a != null) {
            Shape ca = super.getChildAllocation(index, a);
            // While layout is invalid, a zero-by-zero allocation means the child has not been
            // placed. Returning null then stops callers from using an empty rectangle at the
            // origin.
            if ((ca != null) && (! isAllocationValid())) {
                Rectangle r = (ca instanceof Rectangle) ? (Rectangle)ca : ca.getBounds();
                if ((r.width == 0) && (r.height == 0)) {
                    return null;
                }
            }
            return ca;
        }
        return null;
    }

    public View findImageChildView() {
        // Returns the image chosen by the last adjustChildRowsLayout pass, or null if no pass has
        // found one.
        return imageView;
    }

    public void setLeftInsetAndUpdate(short leftInset) {
        // Only stores the value; it is used the next time getLeftInset is called.
        this.leftInset=leftInset;
    }

    public void setRightInsetAndUpdate(short rightInset) {
            // Only stores the value; it is used the next time getRightInset is called.
            this.rightInset=rightInset;
    }
    
    protected short getTopInset__() {
        //we may need to remove that top inset if we're in a table cell
        if(getDocument() instanceof EditorHTMLDocument && ((EditorHTMLDocument)getDocument()).getTableElement(getStartOffset())!=null) {
            return 0;
        } else {
            return super.getTopInset();
        }
    }
    
    public short getLeftInset() {
        try {
        // Both passes run on every call, and errors are printed and ignored, so an inset is still
        // returned. targetSpan_X is the width from the last layoutMinorAxis call.
        adjustChildRowsLayout();
        adjustChildParagraphsLayout(getParent(),targetSpan_X);
        }catch(Throwable thr) {thr.printStackTrace();}        
        // Example: a superclass inset of 5 plus an image indent of 100 gives 105.
        return (short)(super.getLeftInset()+leftInset);
    }
    
    public short getRightInset() {
        // Built from the CSS right padding plus the image indent, not from the superclass right
        // inset.
        return (short)(getRightPadding()+rightInset);
    }
    
    public int indexOfView(View v) {
        // Identity comparison; returns -1 if v is not a direct child.
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            View currView = getView(i);
            if(currView==v)
                return i;
        }
        return -1;
    }
    
    public short getSuperLeftInset() {
       // These four expose the superclass insets. getSuperLeftInset gives the left inset without
       // the image indent and without running the adjustment passes.
       return super.getLeftInset();
    }
    
    public short getSuperRightInset() {
        return super.getRightInset();
    }


    public short getSuperTopInset() {
        return super.getTopInset();
    }
    
    public short getSuperBottomInset() {
        return super.getBottomInset();
    }
    
    public void setInsets(short top,short left,short bottom,short right) {
        // Public re-declaration, so code outside the BoxView hierarchy can set all four insets at
        // once.
        super.setInsets(top,left,bottom,right);
    }
    
    /**
     * Top of the image that last indented this paragraph, in the parent's coordinates. It is set
     * together with imageSpan in adjustChildParagraphsLayout; -1 until then.
     */
    int imageOffset = -1;
    
    /**
     * Indents the sibling paragraphs and block views that lie beside an image
     * aligned to the left or to the right in one of the preceding paragraphs.
     */
    protected void adjustChildParagraphsLayout(View parentView,int targetSpan) {
        // The walk over siblings runs only from a paragraph that has found an image of its own.
        // When it runs, it resets and reapplies the insets of every sibling.
        if (imageView==null)
            return;
        try {
            int myIndex = getMyIndex();
            Vector alignedImages = new Vector();
            int n = parentView.getViewCount();
            // Stops if this view is not among its parent's children.
            if(myIndex==n||myIndex<0)
                return;
            int startIndex = 0;
            // Siblings are walked top to bottom, so an image can only indent siblings at or after
            // its own paragraph. The check on the image's paragraph keeps a paragraph from being indented
            // by its own image.
            for (int i = 0; i < n; i++) {
                View currentParagraphView = parentView.getView(i);
                int paragraphOffset = 0;
                // Each sibling's vertical position comes from its own getMyOffset; any other kind
                // of view stays at offset 0.
                if(currentParagraphView instanceof CustomParagraphView) {
                    paragraphOffset=((CustomParagraphView)currentParagraphView).getMyOffset();
                } else if(currentParagraphView instanceof CustomBlockView) {
                    paragraphOffset=((CustomBlockView)currentParagraphView).getMyOffset();
                }
                if(currentParagraphView instanceof CustomParagraphView) {
                    CustomParagraphView currentCustomParagraphView = (CustomParagraphView)currentParagraphView;
                    View paragraphImageView = currentCustomParagraphView.findImageChildView();
                    
                    // The image's parent is its row, and that row must still be a child of this
                    // paragraph. An image whose row was dropped in a later layout is skipped.
                    if(paragraphImageView!=null && paragraphImageView.getParent() != null && paragraphImageView.getParent().getParent()==currentParagraphView) {
                        int indexOfimage = currentCustomParagraphView.indexOfView(paragraphImageView.getParent());
                        if(indexOfimage!=-1) {
                            // Offset of the image row inside its paragraph; the paragraph's offset
                            // is added next.
                            int img_offset = currentCustomParagraphView.getOffset(Y_AXIS, indexOfimage);
                            // endOffset is the bottom of the image in the parent's coordinates.
                            // Example: an image row at 20 inside a paragraph at 100, with an image
                            // 50 high, gives 170.
                            alignedImages.addElement(new CustomParagraphView.AlignedImage(paragraphImageView,img_offset+paragraphOffset+(int)paragraphImageView.getPreferredSpan(Y_AXIS),img_offset+paragraphOffset,currentCustomParagraphView));
                        }
                    }
                    // Reset before matching, so an image that no longer reaches this paragraph
                    // stops indenting it.
                    currentCustomParagraphView.setLeftInsetAndUpdate((short)0);
                    currentCustomParagraphView.setRightInsetAndUpdate((short)0);
                    
                    // Every image collected so far, from this sibling and earlier ones, is
                    // checked. A later match overwrites an earlier one on the same side, and the
                    // last match on either side sets imageSpan and imageOffset.
                    for(int j=0;j<alignedImages.size();j++) {
                        CustomParagraphView.AlignedImage alignedImage = (CustomParagraphView.AlignedImage)alignedImages.elementAt(j);
                        // An image applies when its bottom is at or below this paragraph's top.
                        // Example: image bottom 170 and paragraph at 120 means an indent; a
                        // paragraph at 180 gets none.
                        if(isLeftAlignedView(alignedImage.imageView) && alignedImage.endOffset>=paragraphOffset && alignedImage.paragraph!=currentCustomParagraphView ) {
                            // Left indent = image width + the owner paragraph's left indent, so
                            // images on the left stack. Example: an 80-wide image in a paragraph
                            // already indented 60 gives 140.
                            currentCustomParagraphView.setLeftInsetAndUpdate((short)(((short)(int)alignedImage.imageView.getPreferredSpan(X_AXIS))+((CustomParagraphView)alignedImage.paragraph).leftInset));
                            currentCustomParagraphView.imageSpan = (int) alignedImage.imageView.getPreferredSpan(Y_AXIS);
                            currentCustomParagraphView.imageOffset = alignedImage.startOffset;
                        } else if (isRightAlignedView(alignedImage.imageView) && alignedImage.endOffset>=paragraphOffset && alignedImage.paragraph!=currentCustomParagraphView) {
                            // The right indent is only the image width; the owner's right indent
                            // is not added.
                            currentCustomParagraphView.setRightInsetAndUpdate((short)(int)alignedImage.imageView.getPreferredSpan(X_AXIS));
                            currentCustomParagraphView.imageSpan = (int) alignedImage.imageView.getPreferredSpan(Y_AXIS);
                            currentCustomParagraphView.imageOffset = alignedImage.startOffset;
                        }
                    }
                   
                }
                else if(currentParagraphView instanceof CustomBlockView) {
                    CustomBlockView blockView_ = (CustomBlockView)currentParagraphView;
                    // Block views are reset in the same way before they are matched.
                    blockView_.leftAlignedImageOffset = 0;
                    blockView_.rightAlignedImageOffset = 0;
                    
                    for(int j=0;j<alignedImages.size();j++) {
                        // A block view reporting offset 0 is never given an image offset.
                        if (paragraphOffset==0)
                            continue;
                        CustomParagraphView.AlignedImage alignedImage = (CustomParagraphView.AlignedImage)alignedImages.elementAt(j);
                        if(isLeftAlignedView(alignedImage.imageView) && alignedImage.endOffset>=paragraphOffset  && alignedImage.paragraph!=currentParagraphView) {
                            try{
                                if(currentParagraphView instanceof CustomBlockView) {
                                    CustomBlockView blockView = (CustomBlockView) currentParagraphView;
                                    // Same width rule as for paragraphs: image width plus the
                                    // owner's left indent.
                                    blockView.leftAlignedImageOffset = (int)(alignedImage.imageView.getPreferredSpan(X_AXIS)+((CustomParagraphView)alignedImage.paragraph).leftInset);
                                }
                            } catch(Throwable thrrr) {}
                        } else if (isRightAlignedView(alignedImage.imageView) && alignedImage.endOffset>=paragraphOffset  && alignedImage.paragraph!=currentParagraphView) {
                            try{
                                if(currentParagraphView instanceof CustomBlockView) {
                                    CustomBlockView blockView = (CustomBlockView) currentParagraphView;
                                    // Image width only, as on the paragraph side.
                                    blockView.rightAlignedImageOffset = (int)alignedImage.imageView.getPreferredSpan(X_AXIS);
                                }
                            } catch(Throwable thrrr) {}
                        }
                    }                 
                }                
            }
        }
        catch(Exception exc) {
            // On failure the walk stops; insets already set in this pass stay in place.
            exc.printStackTrace();
        }
    }
    
    
    /**
     * Indents the rows that lie beside an aligned image within this paragraph
     * and remembers the image reaching lowest as this paragraph's image view.
     */
    public void adjustChildRowsLayout() {
        // Rows are walked from the top with a stack of rows that hold images. Each image adds its
        // row's left and right offsets to the running insets. Later rows get those insets while
        // the rows counted since the image still fit within the image's height. Once they no
        // longer fit, the image's offsets are removed and the enclosing image, if any, takes over.
        int n = getViewCount();
        int parentViewIndex = -1;
        float currentHeightCalculated = 0;
        Row parentRowView = null;
        Vector imageViews = new Vector();
        Hashtable viewsToIndexes = new Hashtable();
        Hashtable viewsToHeights = new Hashtable();
        Hashtable imagesToIndexes = new Hashtable();
        // These locals hide the fields of the same name; this pass never changes the
        // paragraph-level insets.
        float leftInset = 0;
        float rightInset = 0;
        for (int i = 0; i < n; i++) {
            Row v = (Row) getView(i);
            // A missing row ends the pass.
            if(v==null) {
                return;
            }
            View imageView = v.findImageChildView();
            
            // Measured before any inset is changed on this row.
            float currentViewHeight = v.getPreferredSpan(Y_AXIS);
            
            if (imageView!=null) {
                parentRowView  = v;
                parentViewIndex = i;
                // The offsets come from what the row reports for its image.
                leftInset+= parentRowView.getCurrentLeftOffset();
                rightInset+= parentRowView.getCurrentRightOffset();
                
                imageViews.addElement(parentRowView);
                viewsToIndexes.put(parentRowView,new Integer(i));
                // Stores the height counted so far for the enclosing image; it is restored when
                // this image is removed from the stack.
                viewsToHeights.put(parentRowView,new Float(currentHeightCalculated));
                imagesToIndexes.put(imageView,new Integer(i));
                // The count restarts for the new image; the image row's own height is added
                // further down.
                currentHeightCalculated = 0f;
                if(imageView!=null) {
                    // Compared with the previously recorded image only if that image was met in
                    // this pass. Otherwise the new image replaces it.
                    if(this.imageView!=null && imagesToIndexes.get(this.imageView)!=null) {
                        int old_index = ((Integer)imagesToIndexes.get(this.imageView)).intValue();
                        // keep the image whose bottom lies lowest
                        if( (getOffset(Y_AXIS,i)+parentRowView.imageView.getPreferredSpan(Y_AXIS) > (getOffset(Y_AXIS,old_index)+this.imageView.getPreferredSpan(Y_AXIS)))) {
                            // Example: old image row at 0 with an image 50 high (bottom 50), new
                            // one at 30 with an image 40 high (bottom 70): the new image is kept.
                            this.imageView = imageView;
                        }
                    } else {
                        this.imageView = imageView;
                    }
                    
                }
            }
            // The row holding the current image is not indented; its own height counts toward the
            // image in the else branch.
            if (v != parentRowView) {
                if(parentViewIndex!=-1 && i>parentViewIndex && parentRowView.imageView != null) {
                    float imageHeight = parentRowView.imageView.getPreferredSpan(Y_AXIS);
                    currentHeightCalculated +=currentViewHeight;
                    // Example: image 50 high, image row 20, rows of 20 after it. The totals are
                    // 20, then 40 (indented), then 60 (past the image).
                    if(currentHeightCalculated<=imageHeight) {
                        v.setLeftInsetAndUpdate((short)(int)leftInset);
                        v.setRightInsetAndUpdate((short)(int)rightInset);
                    } else {
                        // The row that goes past the image gets no insets in this pass.
                        leftInset-= parentRowView.getCurrentLeftOffset();
                        rightInset-= parentRowView.getCurrentRightOffset();
                        imageViews.removeElement(parentRowView);
                        viewsToIndexes.remove(parentRowView);
                        if(imageViews.size()>0) {
                            float old_height =  ((Float)viewsToHeights.get(parentRowView)).floatValue();
                            // The image pushed most recently among those left becomes current
                            // again.
                            parentRowView = (Row)imageViews.elementAt(imageViews.size()-1);
                            parentViewIndex = ((Integer)viewsToIndexes.get(parentRowView)).intValue();
                            // Resumes the outer image's count by adding back the height that had
                            // built up under it before the nested image was pushed, as stored with
                            // the nested one.
                            currentHeightCalculated+=old_height;
                        } else {
                            // Stack empty: no image is in effect for the rows below.
                            parentRowView = null;
                            parentViewIndex = -1;
                            currentHeightCalculated = 0;
                            leftInset = 0;
                        }
                    }
                }
            } else {
                // The row holding the image counts toward the image's own height.
                currentHeightCalculated +=currentViewHeight;
            }
        }
    }
    
    
    
    /**
     * Only the last paragraph in its parent grows its height to cover images; see
     * getPreferredSpan.
     */
    boolean isLastInParent() {
        
        View parent = getParent();
        if(parent==null)
            return false;
        int n = parent.getViewCount();
        View lastView = parent.getView(n-1);
        if(lastView==this)
            return true;
        return false;
    }
    

    /**
     * Height of the image that last indented this paragraph, paired with imageOffset; -1 until
     * set.
     */
    int imageSpan = -1;
    
    public int getInternalVerticalSpan() {
        // Superclass height, without the image extension that getPreferredSpan adds.
        return (int) super.getPreferredSpan(Y_AXIS);
    }
    
    public int getMyIndex() {
        View parentView = getParent();
        // Identity scan of the parent's children; -1 if this view is not one of them.
        int n = parentView.getViewCount();
        for (int i = 0; i < n; i++) {
            View currView = parentView.getView(i);
            if(currView==this)
                return i;
        }
        return -1;
    }
    
    /**
     * Returns the vertical offset of this paragraph within its parent, or 0 on failure.
     */
    public int getMyOffset() {
        int paragraphOffset = -1;
        try {
            View parentView = getParent();
            // Under the two custom parents, the offset from the parent's last layout is used.
            if(parentView instanceof CustomParagraphView) {
                paragraphOffset = ((CustomParagraphView)parentView).getOffset(Y_AXIS, getMyIndex());
            } else if(parentView instanceof CustomBlockView) {
                paragraphOffset = ((CustomBlockView)parentView).getOffset(Y_AXIS, getMyIndex());
            } else {
                // For any other parent, the preferred heights of earlier siblings are summed,
                // whatever the layout. Example: siblings of 30 and 40 before this one give 70.
                int n = parentView.getViewCount();
                paragraphOffset = 0;
                for (int i = 0; i < n; i++) {
                    View currentView = parentView.getView(i);
                    if(currentView==this)
                        return paragraphOffset;
                    paragraphOffset += currentView.getPreferredSpan(Y_AXIS);
                }
                // Reached only if this view is not among the parent's children: the height of all
                // of them.
                return paragraphOffset;
            }
            return paragraphOffset;
        } catch(Throwable thr) {
            // Covers a missing parent or an index of -1 passed to getOffset.
            return 0;
        }
    }
    
    int getRealSpan() {
        // Rows before the first image row add their span plus space above and below. An image row
        // adds the image height plus its span. Other rows after an image row add nothing. Example:
        // rows 20, image row 20 with image 50, row 20 give 20 + 70 = 90, before spacing.
        int n = getViewCount();
        int realSpan = 0;
        int imgIndex = -1;
        for (int i = 0; i < n; i++) {
            Row currView = (Row) getView(i);
            if(currView.realImageDimension!=0) {
                imgIndex = i;
                realSpan+=currView.realImageDimension;
                realSpan+=currView.realSpan;
            }
            if(imgIndex==-1) {
            realSpan+=currView.realSpan;
            float  above =StyleConstants.getSpaceAbove(currView.getAttributes());
            float  below =StyleConstants.getSpaceBelow(currView.getAttributes());
            // Space values are floats truncated when added to the int total.
            realSpan +=above;
            realSpan +=below;
            }
        }
        return realSpan;
    }

    
    /**
     * Image height carried from one paragraph to the next while getTotalRealSpan runs; it is reset
     * to 0 at the start of that sum.
     */
    int currentImageDimension = 0;
    /**
     * Set when any row counted since the last getTotalRealSpan holds an image.
     */
    boolean containsAlignedImages = false;
    
    /**
     * Same as getRealSpan(), but an image height carries over into later paragraphs through
     * currentImageDimension. Rows are skipped until the rows counted since the start of the
     * paragraph exceed that height. Example: with an image of 50 and rows of 20, the running
     * totals are 20, 40 and 60. A row is tested before its total is checked, so all three rows
     * are skipped and the fourth is the first one added.
     */
    int getRealSpan(CustomParagraphView currentParagraph) {
        int n = currentParagraph.getViewCount();
        int realSpan = 0;
        int imgIndex = -1;
        int currParCumulative = 0;
        for (int i = 0; i < n; i++) {
            Row currView = (Row) currentParagraph.getView(i);
            // An image row starts a new carried height, which later paragraphs also skip under.
            if(currView.realImageDimension!=0) {
                imgIndex = i;
                realSpan+=currView.realImageDimension;
                realSpan+=currView.realSpan;
                currentImageDimension = currView.realImageDimension;
                containsAlignedImages = true;
            }
            
            // Rows after the image row in the same paragraph are never added, because imgIndex
            // stays set.
            if(imgIndex==-1 && currentImageDimension==0) {
            realSpan+=currView.realSpan;
            float  above =StyleConstants.getSpaceAbove(currView.getAttributes());
            float  below =StyleConstants.getSpaceBelow(currView.getAttributes());
            realSpan +=above;
            realSpan +=below;
            }
            // The running total covers only this paragraph's rows, including the image row, so an
            // image from an earlier paragraph is measured against the current paragraph's rows
            // alone.
            currParCumulative += currView.realSpan;
            if(currParCumulative>currentImageDimension)
                currentImageDimension = 0;
            
        }
        return realSpan;
    }
    
    int getTotalRealSpan() {
        // Sums over all siblings, using this instance's fields as scratch state, so the result and
        // the flags describe the whole parent.
        View parent = getParent();
        int n = parent.getViewCount();
        int totalRealSpan = 0;
        currentImageDimension = 0;
        containsAlignedImages = false;
        for (int i = 0; i < n; i++) {
            View currView = parent.getView(i);
            if (currView instanceof CustomParagraphView) {
                totalRealSpan += getRealSpan((CustomParagraphView)currView);
            } else {
                // Siblings that are not custom paragraphs add their preferred height.
                totalRealSpan +=currView.getPreferredSpan(Y_AXIS);
            }
        }
        return totalRealSpan;
    }
    
    
    public  float getMaximumSpan(int axis) {
        // A floated paragraph is no wider at most than it prefers to be, so it does not stretch
        // across its parent.
        if(axis==X_AXIS  && (ObnotiaUtilities.isFloatLeftView(getElement().getAttributes(),getStyleSheet()) || ObnotiaUtilities.isFloatLeftView(getAttributes(),getStyleSheet()) || ObnotiaUtilities.isFloatRightView(getElement().getAttributes(),getStyleSheet())||ObnotiaUtilities.isFloatRightView(getAttributes(),getStyleSheet()))){
            return  getPreferredSpan(axis);
        }
        float span = -1f;
        if(axis==X_AXIS) {
        // A CSS width is used when it parses; -1 falls back to the superclass maximum.
        if(ObnotiaUtilities.getStyleSheetCSSValueForElement(getStyleSheet(),getAttributes(),CSS.Attribute.WIDTH)!=null) {
            span = (float) ObnotiaUtilities.getNumberFromCSString(ObnotiaUtilities.getStyleSheetCSSValueForElement(getStyleSheet(),getAttributes(),CSS.Attribute.WIDTH).toString());
        }
        if(span==-1f) {
            try{
                span = super.getMaximumSpan(axis);
            } catch(Throwable thrrr) {
                span = 0f;
            }
        }
        float min_span = 0f;
        try{
            min_span = super.getMinimumSpan(axis);
        } catch(Throwable thrrr) {
            span = 0f;
        }

        // The result is never below the minimum. Example: width 300 and minimum 120 give 300;
        // width 50 gives 120.
        if(span>min_span)
            return span;
        return min_span;
        }
        return  super.getMaximumSpan(axis);
    }

    
    public float getPreferredSpan(int axis) {
        try{
            // Any failure in here returns 0 for both axes.
            float span = super.getPreferredSpan(axis);
            if(axis==X_AXIS) {
                // Width rule as in getMaximumSpan, but falling back to the preferred width.
                if(ObnotiaUtilities.getStyleSheetCSSValueForElement(getStyleSheet(),getAttributes(),CSS.Attribute.WIDTH)!=null) {
                    span = (float) ObnotiaUtilities.getNumberFromCSString(ObnotiaUtilities.getStyleSheetCSSValueForElement(getStyleSheet(),getAttributes(),CSS.Attribute.WIDTH).toString());
                }
                if(span==-1f) {
                    span = super.getPreferredSpan(axis);
                }
                float min_span = super.getMinimumSpan(axis);
                if(span>min_span)
                    return span;
                return min_span;
            } else {
                int n = getViewCount();
                // Only the last paragraph grows to cover images.
                if (isLastInParent()) {
                    for (int i = 0; i < n; i++) {
                        Row v = (Row) getView(i);
                        // Example: a row at 30 with an image 80 high needs 110; a span of 90
                        // becomes 110.
                        if((getOffset(Y_AXIS,i)+v.realImageDimension)>span) {
                            span=(getOffset(Y_AXIS,i)+v.realImageDimension);
                        }
                    }
                    //check if there are images in views above with bigger span
                    View parentView = getParent();
                    int parentViewNum = parentView.getViewCount();
                    // All earlier siblings are checked; the last child, this view, is left out.
                    for(int i=0;i<parentViewNum-1;i++) {
                        View v = parentView.getView(i);
                        if(v instanceof CustomParagraphView && ((CustomParagraphView)v).imageView!=null) {
                            View paragraphImageView = ((CustomParagraphView)v).imageView;
                            int indexOfimage = ((CustomParagraphView)v).indexOfView(paragraphImageView.getParent());
                            if(indexOfimage!=-1) {
                                int img_offset = ((CustomParagraphView)v).getOffset(Y_AXIS, indexOfimage);
                                // Image bottom in the parent's coordinates: row offset + paragraph
                                // offset + image height.
                                int totalImgSpan = img_offset+((CustomParagraphView)v).getMyOffset()+(int) paragraphImageView.getPreferredSpan(Y_AXIS) ;                            
                                // Example: this paragraph at 200 with span 40 ends at 240; an
                                // earlier image ending at 270 raises the span to 70.
                                if(totalImgSpan>getMyOffset()+span)
                                    span+=(totalImgSpan-(getMyOffset()+span));
                            }
                        }
                    }
                }
                
                return span;
            }
        } catch(Throwable thr) {return 0f;
        }
    }
    
    int upperParagraphsExcess = 0;
    /**
     * Width from the last layoutMinorAxis call, passed on to adjustChildParagraphsLayout.
     */
    int targetSpan_X;
    
    public  float getMinimumSpan1(int axis) {
        float orig_span = 0f;
        try{
            // Failures fall back to 0 at each step.
            orig_span = super.getMinimumSpan(axis);
        }catch(Throwable thrr) {
            orig_span = 0f;
        }
        float span = orig_span;
        try{
        if(axis==X_AXIS) {
            // For width, the CSS width wins only when it exceeds the superclass minimum.
            if(ObnotiaUtilities.getStyleSheetCSSValueForElement(getStyleSheet(),getAttributes(),CSS.Attribute.WIDTH)!=null) {
                span = (float) ObnotiaUtilities.getNumberFromCSString(ObnotiaUtilities.getStyleSheetCSSValueForElement(getStyleSheet(),getAttributes(),CSS.Attribute.WIDTH).toString());
            }
            if(span>orig_span)
                return span;
            else
                return orig_span;
        }
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            Row v = (Row) getView(i);
            // For height, the first row whose offset plus image height passes the minimum decides
            // the result, not the largest such row.
            if((getOffset(Y_AXIS,i)+v.realImageDimension)>span) {
                return getOffset(Y_AXIS,i)+v.realImageDimension;
            }
        }
        return span;
        }catch(Throwable thr) {return 0f;}
    }
    
    
    public float getPreferredSpan_(int axis) {
        float span =super.getPreferredSpan(axis);
        if(axis==X_AXIS) {
            return  span;
        }
        
        else {
            // Only the last paragraph is changed; other paragraphs return the superclass height.
            if(!isLastInParent())
                return span;
            int myOffset = getMyOffset();
            // Uses imageOffset and imageSpan from the sibling walk; with both still -1 the sum is
            // -2, so the plain span is returned.
            if(imageOffset+imageSpan >span) {
                return span-(imageOffset+imageSpan+myOffset);
            }
        }
        return span;
    }
    
     public int getFlowSpan(int index) {
         try{
            // Rows are rebuilt one at a time during layout, so this pass sees only the rows built
            // so far. The new row's inset therefore depends on the rows above it.
            adjustChildRowsLayout();
        }catch(Throwable thr) {
        }
     
        int span = super.getFlowSpan(index);
        Row v = (Row) getView(index);
        // Text wraps in the width left beside the image. Example: a flow span of 400 with a left
        // row inset of 120 leaves 280.
        return span-v.getLeftInset()-v.getRightInset();
    }
    
     protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
         int n = getViewCount();
         for (int i = 0; i < n; i++) {
             Row v = (Row) getView(i);
             // Each row is told the full width, through a field of Row.
             v.parentSpan = targetSpan;
             
             int min = (int) v.getMinimumSpan(axis);
             int max = (int) v.getMaximumSpan(axis);
             // A row narrower than the target is placed by its alignment. Example: target 400,
             // maximum 300, alignment 0.5 gives offset 50 and span 300.
             if (max < targetSpan) {
                 
                 float align = v.getAlignment(axis);
                 offsets[i] = (int) ((targetSpan - max) * align);
                 spans[i] = max;
             } else {
                 offsets[i] = 0;
                 // Otherwise it starts at 0 and fills the target, but not below its minimum.
                 spans[i] = Math.max(min, targetSpan);
             }
         }
         // Kept for the sibling walk that getLeftInset and layoutMajorAxis start.
         targetSpan_X =  targetSpan;
     }

     protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
         long minimum = 0;
         long maximum = 0;
         long preferred = 0;

         int n = getViewCount();
         // Rows start at their preferred heights; the totals bound how far they can grow or
         // shrink.
         for (int i = 0; i < n; i++) {
             View v = getView(i);
             spans[i] = (int) v.getPreferredSpan(axis);
             preferred += spans[i];
             minimum += v.getMinimumSpan(axis);
             maximum += v.getMaximumSpan(axis);
         }
         long desiredAdjustment = targetSpan - preferred;
     
         float adjustmentFactor = 0f;
         if (desiredAdjustment != 0) {
             // The room to adjust is the growth left to the maximum or the shrink left to the
             // minimum, depending on the sign.
             float maximumAdjustment =  (desiredAdjustment > 0) ? (float)(maximum - preferred) : (preferred - minimum);
             if (maximumAdjustment == 0f) {
                 adjustmentFactor = 0f;
             } else {
                 // Clamped to [-1, 1]. Example: target 120, preferred 100, maximum 140 gives a
                 // factor of 20 / 40 = 0.5.
                 adjustmentFactor = (float)desiredAdjustment / maximumAdjustment;
                 adjustmentFactor = Math.min(adjustmentFactor, +1f);
                 adjustmentFactor = Math.max(adjustmentFactor, -1f);
             }
         }
         int totalOffset = 0;
         for (int i = 0; i < n; i++) {
             View v = getView(i);
             offsets[i] = totalOffset;
             // Each row adjusts in proportion to its own room. Example: factor 0.5, preferred 50,
             // maximum 70 gives 10.5, rounded to 10.
             int availableSpan =  (adjustmentFactor > 0f) ? (int)v.getMaximumSpan(axis) - spans[i] : spans[i] - (int)v.getMinimumSpan(axis);
             float adjF = adjustmentFactor * availableSpan;
             // Rounds half away from zero before truncating.
             if (adjF < 0f) {
                 adjF -= 0.5f;
             } else {
                 adjF += 0.5f;
             }
             int adj = (int) adjF;
             spans[i] += adj;
             // Capped at Integer.MAX_VALUE so very tall content cannot overflow the offset.
             totalOffset = (int) Math.min((long) totalOffset + (long) spans[i], Integer.MAX_VALUE);
         }
         // The sibling walk runs right after this paragraph's row positions are computed.
         adjustChildParagraphsLayout(getParent(),targetSpan_X);
     }
     
     protected void setLineSpacing(float ls) {
         // The copy is read by createRow.
         lineSpacing = ls;
         super.setLineSpacing(ls);
     }
    
     protected void setJustification(int j) {
         justification = j;
         super.setJustification(j);
     }
     
     public float getJustification() {
         // Returns the stored int constant widened to float.
         return justification;
     }
     
     /**
      * Tells whether the view's element is aligned or floated to the left.
      */
     public boolean isLeftAlignedView(View view) {
         try {
             // The HTML align attribute is checked first; the CSS float is used only when align is
             // absent.
             Object align_attribute = view.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
             boolean isFloat = false;
             if(align_attribute==null && ObnotiaUtilities.getStyleSheetCSSValueForElement(view.getElement(),CSS.Attribute.FLOAT)!=null) {
                 align_attribute = ObnotiaUtilities.getStyleSheetCSSValueForElement(view.getElement(),CSS.Attribute.FLOAT).toString();
                 isFloat = true;
             }
             // An align value must match "left" ignoring case and also be stored exactly as
             // "left"; a float value must equal "left" exactly.
             if((align_attribute!=null && ((String)align_attribute).equalsIgnoreCase("left") && view.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN,"left"))
                     || (align_attribute!=null && isFloat && align_attribute.equals("left"))) {
                 return true;
             }
             return false;
         } catch(Throwable thr) {
             // Any error, including a non-string align value, gives false.
             return false;
         }
     }
     
     /**
      * Tells whether the view's element is aligned or floated to the right.
      */
     public boolean isRightAlignedView(View view) {
         try {
             // Same rules as isLeftAlignedView, with "right".
             Object align_attribute = view.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
             boolean isFloat = false;
             if(align_attribute==null && ObnotiaUtilities.getStyleSheetCSSValueForElement(view.getElement(),CSS.Attribute.FLOAT)!=null) {
                 align_attribute = ObnotiaUtilities.getStyleSheetCSSValueForElement(view.getElement(),CSS.Attribute.FLOAT).toString();
                 isFloat = true;
             }
             if((align_attribute!=null && ((String)align_attribute).equalsIgnoreCase("right") && view.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN,"right"))
                     || (align_attribute!=null && isFloat && align_attribute.equals("right"))) {
                 return true;
             }
             return false;
         } catch(Throwable thr) {
             return false;
         }
     }
     
     protected void adjustChildParagraphsLayout_1(View parentView) {
         // Paragraph-level form of the stack walk in adjustChildRowsLayout, covering any sibling
         // rather than rows. Each image adds its width to the left or right total. Later siblings
         // are indented while the height counted is within the image height plus the current
         // sibling's height.
         int n = parentView.getViewCount();
         int parentViewIndex = -1;
         float currentHeightCalculated = 0;
         CustomParagraphView parentRowView = null;
         Vector imageViews = new Vector();
         Hashtable viewsToIndexes = new Hashtable();
         Hashtable viewsToHeights = new Hashtable();
         View currentImageView = null;
         // This paragraph's own indents are cleared first.
         this.leftInset = 0;
         this.rightInset = 0;
         float leftInset = 0;
         float rightInset = 0;
         for (int i = 0; i < n; i++) {
             View v = parentView.getView(i);
             View imageView = null;
             if(v instanceof CustomParagraphView) {
                 imageView = ((CustomParagraphView)v).findImageChildView();
             }
             // Counted for every sibling, including those without an image.
             float currentViewHeight = v.getPreferredSpan(Y_AXIS);
             if(imageView!=null) {
                 parentRowView = (CustomParagraphView)v;
                 parentViewIndex = i;
                 if(isLeftAlignedView(parentRowView.imageView)) {
                     // Whole-pixel width added to the running total for the image's side.
                     leftInset += (float)(short)(int)parentRowView.imageView.getPreferredSpan(X_AXIS);
                 } else {
                     rightInset += (float)(short)(int)parentRowView.imageView.getPreferredSpan(X_AXIS);
                 }
                 imageViews.addElement(parentRowView);
                 viewsToIndexes.put(parentRowView,new Integer(i));
                 // Unlike the row pass, the count does not restart for a new image.
                 viewsToHeights.put(parentRowView,new Float(currentHeightCalculated));
             }
             if(v != parentRowView) {
                 if(parentViewIndex!=-1 && i>parentViewIndex && parentRowView.imageView!=null) {
                     float imageHeight = parentRowView.imageView.getPreferredSpan(Y_AXIS);
                     currentHeightCalculated += currentViewHeight;
                     // Example: image 100 high in a paragraph 40 high, siblings of 60 after it.
                     // The totals are 100 and 160 (both indented, limit 160), then 220 (past the
                     // image).
                     if(currentHeightCalculated<=imageHeight+currentViewHeight) {
                         if(v instanceof CustomParagraphView) {
                             if(isLeftAlignedView(parentRowView.imageView)) {
                                 ((CustomParagraphView)v).setLeftInsetAndUpdate((short)(int)leftInset);
                             } else {
                                 ((CustomParagraphView)v).setRightInsetAndUpdate((short)(int)rightInset);
                             }
                         } else if(v instanceof BoxView) {
                             try {
                                 // setInsets is not public, so it is called reflectively
                                 // The method is found only when the class two levels above v's
                                 // own declares setInsets. Otherwise the exception is swallowed
                                 // and v keeps its insets.
                                 Method insets = v.getClass().getSuperclass().getSuperclass().getDeclaredMethod("setInsets",short.class,short.class,short.class,short.class);
                                 insets.setAccessible(true);
                                 // The arguments are top, left, bottom and right; top and bottom
                                 // are set to 0.
                                 insets.invoke(v,new Short((short)0),new Short((short)(int)leftInset),new Short((short)0),new Short((short)(int)rightInset));
                             } catch(Throwable thr) {}
                         }
                     } else {
                         // Only the left total is reduced here, whatever the image's side.
                         leftInset -= (float)(short)(int)parentRowView.imageView.getPreferredSpan(X_AXIS);
                         imageViews.removeElement(parentRowView);
                         viewsToIndexes.remove(parentRowView);
                         if(imageViews.size()>0) {
                             // The image pushed most recently among those left takes over, and its
                             // stored count is added back.
                             parentRowView = (CustomParagraphView)imageViews.lastElement();
                             imageView = parentRowView.imageView;
                             parentViewIndex = ((Integer)viewsToIndexes.get(parentRowView)).intValue();
                             float old_height = ((Float)viewsToHeights.get(parentRowView)).floatValue();
                             currentHeightCalculated += old_height;
                         } else {
                             // Stack empty: all totals go back to 0, and the current sibling's
                             // indents are cleared.
                             parentRowView = null;
                             parentViewIndex = -1;
                             currentHeightCalculated = 0;
                             leftInset = 0;
                             rightInset = 0;
                             if(v instanceof CustomParagraphView) {
                                 ((CustomParagraphView)v).setLeftInsetAndUpdate((short)(int)leftInset);
                                 ((CustomParagraphView)v).setRightInsetAndUpdate((short)(int)rightInset);
                             } else if(v instanceof BoxView) {
                                 try {
                                     Method insets = v.getClass().getSuperclass().getSuperclass().getDeclaredMethod("setInsets",short.class,short.class,short.class,short.class);
                                     insets.setAccessible(true);
                                     insets.invoke(v,new Short((short)0),new Short((short)(int)leftInset),new Short((short)0),new Short((short)(int)rightInset));
                                 } catch(Throwable thr) {}
                             }
                         }
                     }
                 }
             } else {
                 currentHeightCalculated += currentViewHeight;
                 // Here v is the sibling that was just pushed, so parentRowView is set.
                 float imageHeight = parentRowView.imageView.getPreferredSpan(Y_AXIS);
                 if(v instanceof CustomParagraphView) {
                     // The image's own paragraph is indented only by earlier images: its own width
                     // is taken off the running total.
                     if(isLeftAlignedView(parentRowView.imageView)) {
                         ((CustomParagraphView)v).setLeftInsetAndUpdate((short)((short)(int)leftInset-(short)(int)parentRowView.imageView.getPreferredSpan(X_AXIS)));
                     } else {
                         ((CustomParagraphView)v).setRightInsetAndUpdate((short)((short)(int)rightInset-(short)(int)parentRowView.imageView.getPreferredSpan(X_AXIS)));
                     }
                 } else if(v instanceof BoxView) {
                     try {
                         // Same reflective setInsets call as above, with the current totals.
                         Method insets = v.getClass().getSuperclass().getSuperclass().getDeclaredMethod("setInsets",short.class,short.class,short.class,short.class);
                         insets.setAccessible(true);
                         insets.invoke(v,new Short((short)0),new Short((short)(int)leftInset),new Short((short)0),new Short((short)(int)rightInset));
                     } catch(Throwable thr) {}
                 }
                 // Same removal as above, for the case where the image's own paragraph is already
                 // taller than the limit.
                 if(currentHeightCalculated>imageHeight+currentViewHeight) {
                     if(isLeftAlignedView(parentRowView.imageView)) {
                         leftInset -= (float)(short)(int)parentRowView.imageView.getPreferredSpan(X_AXIS);
                     } else {
                         rightInset -= (float)(short)(int)parentRowView.imageView.getPreferredSpan(X_AXIS);
                     }
                     imageViews.removeElement(parentRowView);
                     viewsToIndexes.remove(parentRowView);
                     if(imageViews.size()>0) {
                         parentRowView = (CustomParagraphView)imageViews.lastElement();
                         imageView = parentRowView.imageView;
                         parentViewIndex = ((Integer)viewsToIndexes.get(parentRowView)).intValue();
                         float old_height = ((Float)viewsToHeights.get(parentRowView)).floatValue();
                         currentHeightCalculated += old_height;
                     } else {
                         parentRowView = null;
                         parentViewIndex = -1;
                         currentHeightCalculated = 0;
                         leftInset = 0;
                         rightInset = 0;
                         ((CustomParagraphView)v).setLeftInsetAndUpdate((short)(int)leftInset);
                         ((CustomParagraphView)v).setRightInsetAndUpdate((short)(int)rightInset);
                     }
                 }
             }
         }
     }
     
     public View getLayoutPool() {
         // Exposes FlowView's protected layout pool, which holds the paragraph's content views
         // before they are split into rows, to the strategy.
         return layoutPool;
     }
    
     /**
     * Flow strategy that lays out the rows of the paragraph from its layout pool.
     **/
     static public class CustomFlowStrategy extends FlowStrategy {
       
         /**
         * Returns the layout pool of the paragraph.
         **/
         protected View getLogicalView(FlowView fv) {
             // The cast needs the strategy to be installed only on a CustomParagraphView, as the
             // constructor does.
             return ((CustomParagraphView)fv).getLayoutPool();
         }
         
         /**
         * Lays out the entire flow view into rows.
         **/
         public void layout(FlowView fv) {
             final int startPos = fv.getStartOffset();
             final int endPos = fv.getEndOffset();
             View lv = getLogicalView(fv);
             int n = lv.getViewCount();
             for (int i = 0; i < n; i++) {
                 View view = lv.getView(i);
                 // A previous layout may have given these views rows as parents; pointing them
                 // back at the pool before the rows are removed keeps them under a live parent.
                 view.setParent(lv);
                 
             }
             // All rows from the previous layout are dropped; they are rebuilt below.
             fv.removeAll();
             
             int rowIndex = 0;
             int pos = startPos;
             while (pos < endPos) {
                 // Rows come from createRow, so line spacing is applied to each one.
                 View row = ((CustomParagraphView)fv).createRow();
                 fv.append(row);
                 
                 // Returns the document offset where the next row starts.
                 int next = layoutRow(fv, rowIndex, pos);
                 if (row.getViewCount() == 0) {
                     // if the view is not visible, the row will be empty and
                     // layout is hopeless... try to recover by creating an
                     // empty view for the range so that we can progress.
                     row.append(createView(fv, pos, Integer.MAX_VALUE, rowIndex));
                     next = row.getEndOffset();
                 }
                 // If no progress was made, the loop would never end, so it fails at once.
                 if (next <= pos) {
                     throw new Error("infinite loop in formatting");
                 }
                 pos = next;
                 rowIndex++;
             }
             
          }

          /**
           * Lays out a row of the flow view
           */
          protected int layoutRow(FlowView fv, int rowIndex, int pos) {
              View row = fv.getView(rowIndex);
              // Row start and width come from this flow view; getFlowSpan has already taken off
              // the row's image insets.
              int x = fv.getFlowStart(rowIndex);
              
              int spanLeft = fv.getFlowSpan(rowIndex);
              int end = fv.getEndOffset();
              View v;
              TabExpander te = ((fv instanceof TabExpander) ? (TabExpander)fv
                                : null);
              int preX = x;
              // Kept apart from spanLeft so that adjustRow measures against the row's real width,
              // with ruby annotation widths added back.
              int availableSpan = spanLeft;
              // rubySpan sums base-text widths, rubyRTSpan sums annotation widths, and rubyExcess
              // is the part of the annotation overhang already taken from spanLeft.
              int rubySpan = 0;
              int rubyRTSpan = 0;
              int rubyExcess = 0;
              
              preX = x;
              int flowAxis = fv.getFlowAxis();

              boolean forcedBreak = false;
              View lastViewInLoop = null;
              while ((pos < end) && (spanLeft >= 0)) {
                  int chunkSpan = 0;
                  v = createView(fv, pos, spanLeft, rowIndex);
                  float viewSpan = v.getPreferredSpan(flowAxis);
                  
                  // An RT view inside a Ruby tag does not consume row span,
                  // while the span of the Ruby base text is accumulated so that
                  // any RT text wider than its base can be subtracted below
                  if((v.getElement().getAttributes().getAttribute(RubyTag.Ruby)!=null) 
                  &&
                  (v.getElement().getAttributes().getAttribute(RubyTag.RT)!=null)
                  ) 
                  {
                      availableSpan += viewSpan;
                      spanLeft += viewSpan;
                      rubyRTSpan += viewSpan;
                  } else if( v.getElement().getAttributes().getAttribute(RubyTag.Ruby)!=null 
                  && v.getElement().getAttributes().getAttribute(RubyTag.RT)==null) 
                  {
                      rubySpan+=viewSpan;
                  }
                  
                  // Subtract the RT span that exceeds the Ruby base, less what an earlier pass
                  // already took off
                  if (rubyRTSpan - rubySpan > rubyExcess)  {
                      // Only the growth since the last subtraction is taken off. Example: base 30
                      // and annotation 50 take 20. A further annotation of 10 makes it 60 and
                      // takes 10 more.
                      spanLeft -= (rubyRTSpan - rubySpan) - rubyExcess;
                      rubyExcess = rubyRTSpan - rubySpan;
                  }
                  
                  // A view with width is not started once no space is left; it goes to the next
                  // row.
                  if ((v == null)
                      || ((spanLeft == 0) && (viewSpan > 0))) {
                      break;
                  }
                  // Measure with TabExpander if flowAxis is X_AXIS.
                  if (flowAxis == X_AXIS && (v instanceof TabableView)) {
                      // Tab-aware views are measured from the current x, so tab stops line up.
                      chunkSpan = (int) ((TabableView)v).getTabbedSpan(x, te);
                  }
                  else {
                      chunkSpan = (int) viewSpan;
                  }
                  // A view with a forced break ends the row; it is broken
                  // unless it is the first view on the row.
                  if (v.getBreakWeight(flowAxis, pos, spanLeft) >= ForcedBreakWeight) {
                      int n = row.getViewCount();
                      if (n > 0) {
                          v = v.breakView(flowAxis, pos, x, spanLeft);
                          if (v != null) {
                              if (flowAxis == X_AXIS && v instanceof TabableView) {
                                  chunkSpan = (int) ((TabableView)v).
                                      getTabbedSpan(x, te);
                              }
                              else {
                                  chunkSpan = (int) v.getPreferredSpan(flowAxis);
                              }
                          }
                          else {
                              chunkSpan = 0;
                          }
                      }
                      forcedBreak = true;
                  }
                  // spanLeft can go negative; the loop then ends, and the row is broken below.
                  spanLeft -= chunkSpan;
                  x += chunkSpan;
                  if (v != null) {
                      // add the view to the row if it is not null
                      row.append(v);
                      // The next view starts where this one ends.
                      pos = v.getEndOffset();
                  }
                  if (forcedBreak) {
                      break;
                  }
                  // Last view added without a forced break; used below to decide whether the row
                  // needs breaking.
                  lastViewInLoop = v;
              }
              
              
              // When the row overflows and its last view has width, adjustRow breaks it at the
              // best place within availableSpan.
              if (spanLeft <= 0 && lastViewInLoop!=null && lastViewInLoop.getPreferredSpan(View.X_AXIS)>0)
              {
                  // Remove any RT span that is wider than the actual Ruby block
                  if (rubyRTSpan > rubySpan)  {
                      // Example: flow span 400 with an annotation overhang of 20: 400 + 50 added
                      // back, then 20 taken off, gives 430.
                      availableSpan -= (rubyRTSpan - rubySpan);
                  }
                  adjustRow(fv, rowIndex, availableSpan,preX);
              }
              
              else if (row.getViewCount() == 0) {
                  // If no views were inserted, the row is bogus,
                  // try to rebuild a new view.
                  v = createView(fv, pos, Integer.MAX_VALUE, rowIndex);
                  // An empty row gets one view covering its range, with no width limit, so layout
                  // can go on.
                  row.append(v);
              }
              
              // The row's end offset is where the next row starts in layout.
              return row.getEndOffset();
         }
        }
    }
