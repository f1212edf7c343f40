/*
 * Rewrites an HTML string into simpler markup. It inlines the rules of each embedded style block
 * into the elements that use them, strips o:p, tbody and fragment-marker tags, and can drop all
 * style attributes. Two buffers are kept side by side: the working content and a lower-cased copy
 * used for case-insensitive searching. Every replacement is made at the same offset in both, so
 * they stay aligned. cleanHTML sets both buffers and drives every step, so the other methods rely
 * on it having run first.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class HTMLCleaner
{
    StringBuffer content ; 
    StringBuffer lowerCaseContent; 
    StyleSheet internalStyleSheet;
    
    /**
     * Styles are inlined before tags are removed, and stripping comes last. Any exception is
     * printed, and the content is returned as far as it got.
     */
    public String  cleanHTML(String htmlString) {
            try {
                
                this.content = new StringBuffer(htmlString);
                this.lowerCaseContent = new StringBuffer(htmlString.toLowerCase());
                extractStyleSheet(); 
                clearOPTags();
                
                clearTBody();
                clearFragments();
                if (this.discardStyles) {
                  this.content = discardAllStyleInformation();
                }
            }
            catch (Throwable thr) {
                thr.printStackTrace();
            }
        return content.toString();
    }

    void clearOPTags() {
        replaceAll(content, "<o:p>", "");
        replaceAll(content, "</o:p>", "");
    }
    
    void convertSpanTags() {
        replaceAll(content, "<span", "<font");
        replaceAll(content, "</span>", "</font>");
    }

    void clearTBody() {
        replaceAll(content, "<tbody>", "");
        replaceAll(content, "</tbody>", "");
    }
    
    void clearFragments() {
        replaceAll(content, "<!--StartFragment-->", "");
        replaceAll(content, "<!--EndFragment-->", "");
    }
    
    /**
     * Searches the lower-cased copy from offset 0 on every pass, trying the pattern as given, then
     * lower-cased, then upper-cased. The match is replaced in both buffers at the same offset, so
     * mixed-case tags in content are caught. For example, content "<O:P>x" has the copy "<o:p>x";
     * the match at 0 is removed from both, leaving "x". The content parameter hides the field, and
     * callers pass the field itself.
     */
    void replaceAll(StringBuffer content, String toReplace, String replaceWith){
        int foundIndex = 0; 
        StringBuffer resultLine = this.lowerCaseContent ; 
        while (foundIndex != -1) {
            int indexOfXHTMLTag  = resultLine.indexOf(toReplace,foundIndex); 
            if (indexOfXHTMLTag == -1) {
                indexOfXHTMLTag = resultLine.indexOf(toReplace.toLowerCase(),foundIndex); 
            } 
            if (indexOfXHTMLTag == -1) {
                indexOfXHTMLTag = resultLine.indexOf(toReplace.toUpperCase(),foundIndex); 
            }
            
            if (indexOfXHTMLTag == -1) {
                foundIndex = -1; 
                continue;
            }
            resultLine.replace(indexOfXHTMLTag, indexOfXHTMLTag + toReplace.length(), replaceWith);
            content.replace(indexOfXHTMLTag, indexOfXHTMLTag + toReplace.length(), replaceWith);
        }
    }
    
   
    
    /**
     * Works like replaceAll, but a match counts only when the text right after it equals one of
     * ifFollows, and the search then resumes past the match. With "class=note" and {" ", ">"}, "<p
     * class=note>" is replaced, while in "<p class=notes>" the search moves one character on. A
     * null ifFollows replaces every match.
     */
    void replaceAllIfFollows(StringBuffer content,  String toReplace, String replaceWith , String[] ifFollows){
        int foundIndex = 0; 
        StringBuffer resultLine = this.lowerCaseContent; 
        while (foundIndex != -1) {
            int indexOfXHTMLTag  = resultLine.indexOf(toReplace,foundIndex); 
            if (indexOfXHTMLTag == -1) {
                indexOfXHTMLTag = resultLine.indexOf(toReplace.toLowerCase(),foundIndex); 
            } 
            if (indexOfXHTMLTag == -1) {
                indexOfXHTMLTag = resultLine.indexOf(toReplace.toUpperCase(),foundIndex); 
            }
            
            if (indexOfXHTMLTag == -1) {
                foundIndex = -1; 
                continue;
            }
            if (ifFollows != null) {
                boolean follows = false;
            
                for (int i=0; i < ifFollows.length; i++ ) {
                    int followsStringLength = ifFollows[i].length();
                    // A follow string that would run past the end of the buffer cannot match.
                    if (indexOfXHTMLTag + toReplace.length() + followsStringLength > resultLine.length()) {
                        continue;
                    }
                    String followingString = resultLine.substring(indexOfXHTMLTag + toReplace.length(), indexOfXHTMLTag + toReplace.length()+ followsStringLength);
                    if (followingString.equals(ifFollows[i])) {
                        follows = true;
                        break;
                    }
                    
                }
                if (!follows) {
                    foundIndex = indexOfXHTMLTag+1;
                    continue;
                }
            }
            resultLine.replace(indexOfXHTMLTag, indexOfXHTMLTag + toReplace.length(), replaceWith);
            content.replace(indexOfXHTMLTag, indexOfXHTMLTag + toReplace.length(), replaceWith);
            foundIndex = indexOfXHTMLTag + toReplace.length(); 
        }
    }

    /**
     * Each style block, tags included, is parsed into a fresh StyleSheet and turned into inline
     * definitions by getStyleClasses; the block itself stays in the content. The search here is
     * case-sensitive and runs on content, not on the lower-cased copy.
     */
    void extractStyleSheet(){
        
        try {
            int styleStart = content.indexOf("<style");
            int styleEnd = content.indexOf("</style>"); 
            if (styleStart == -1 || styleEnd == -1) {
                return;
            }
            
            while (styleStart != -1) {
                // 8 is the length of "</style>", so the closing tag is included. A later "<style"
                // with no close makes this substring throw, and the catch below then ends the
                // loop.
                String styleContent = content.substring(styleStart, styleEnd+8);
                internalStyleSheet = new StyleSheet(); 
                internalStyleSheet.addRule(styleContent);
    
                getStyleClasses(); 
                styleStart = content.indexOf("<style", styleEnd);
                styleEnd = content.indexOf("</style>", styleStart); 
            }
        }
        catch (Throwable except) {
            except.printStackTrace();
        }
    }
    
    /**
     * Maps a class or element name to its style='...' attribute text. It is never cleared, so
     * definitions from earlier blocks and earlier cleanHTML calls remain, and a later rule with
     * the same name replaces them.
     */
    Hashtable styleDefinitions = new Hashtable(); 
    StringBuffer styleBuffer; 
    /**
     * Builds a style attribute for each rule in the current sheet, prefixed by the properties of
     * the "*" rule. If "*" gives color: red and ".note" gives font-size: 10pt, "note" maps to
     * "style='color: red;font-size: 10pt'". Each name is cut after its first dot, so "p.note" also
     * becomes "note". The content is then rewritten, and the names found are returned, leaving out
     * the StyleContext default style "default".
     */
    public Vector getStyleClasses() {
        // Get the names of all the named styles
        Vector styleClasses = new Vector(); 
        StyleSheet styles = internalStyleSheet;
        Enumeration rules = styles.getStyleNames();
        styleBuffer = new StringBuffer();
        writeStyle("*", styles.getStyle("*"), false);
        String universalStyle  = styleBuffer.toString();
        if (universalStyle.length() == 0) universalStyle = "";
        else universalStyle += ";";
        String name;
        while (rules.hasMoreElements()) {
            name = (String)rules.nextElement();

            styleBuffer = new StringBuffer();
            
            writeStyle(name, styles.getStyle(name), false);
            String styleDefinition =  "style='" + universalStyle + styleBuffer.toString() +"'";
                if (name.indexOf(".")!=-1) {
                   name = name.substring(name.indexOf(".")+1); 
                }
                styleDefinitions.put(name,styleDefinition);
                if (!name.equals("default")) {
                    styleClasses.addElement(name);
                }
        
        }
        this.replaceClassesWithStyles();
        return styleClasses;
    }


    /**
     * Given definitions A for class note and P for element p, with styles kept, "<p class=note>"
     * becomes "<p style='P' style='A'>" whichever key comes first. The "' style='" merge then
     * turns this into "<p style='P; A'>". A quoted class="note" leaves a stray double quote after
     * the new attribute, and replacing a single-then-double quote pair with the single quote
     * removes it. When discarding, unquoted class attributes are deleted instead.
     */
    void replaceClassesWithStyles() {
        Enumeration keys = styleDefinitions.keys();
        while (keys.hasMoreElements()) {
                
                String currentSearchedClass = (String)keys.nextElement();
                String currentStyleDef = (String)styleDefinitions.get(currentSearchedClass);
                if (this.discardStyles == false) {

                        replaceAllIfFollows(content, "class="+currentSearchedClass, currentStyleDef, new String[]{" ", ">"});
                        replaceAllIfFollows(content, "<"+currentSearchedClass, "<"+currentSearchedClass + " " + currentStyleDef, new String[]{" ", ">"});
                        this.replaceAll(content, "' style='", "; ");
        
                        replaceAllIfFollows(content, "class=\""+currentSearchedClass, currentStyleDef, new String[]{" ", ">","\""});
                        this.replaceAll(content, "'\"", "'");
                }
                else {

                        replaceAllIfFollows(content, "class="+currentSearchedClass, "", new String[]{" ", ">"});
                        this.replaceAll(content, "' style='", "");
                }
        }
    }

    /* Writes the CSS attributes of the given style into the style buffer,
     * separated by semicolons.
     */
    boolean writeStyle(String name, Style style, boolean outputStyle) {
        
        // A null style writes nothing and returns false, as happens when the sheet has no "*"
        // rule; otherwise the result is true once any attribute was written. Keys that are not CSS
        // attributes are skipped.
        boolean                 didOutputStyle =false;
        
        Enumeration namedAttrs;
        
        if (style == null) {
                return false;
        }
        
        namedAttrs = style.getAttributeNames();
        if (namedAttrs != null) {
            while (namedAttrs.hasMoreElements()) {
                Object attribute = namedAttrs.nextElement();
                if (attribute instanceof CSS.Attribute) {
                    String value = style.getAttribute(attribute).toString(); 
                    if (value == null) {
                        continue;
                    }
                    if (!outputStyle) {
                        outputStyle = true;
                    }
                    if (!didOutputStyle){
                        didOutputStyle = true;
                    }
                    else {
                        write(";");
                    }
                    write(attribute.toString());
                    write(": ");
                    
                    write(value);
                }
            
            
            }
        }
        return didOutputStyle;
    }
    
    /**
     * Requires styleBuffer to have been created by getStyleClasses.
     */
    void  write(String output) {
        styleBuffer.append(output);
    }
    
    /**
     * Read while inlining and again at the end of cleanHTML, so it has to be set before that call.
     */
    boolean discardStyles = false;
    public void setDiscardStyleInfo(boolean _discardStyles) {
        discardStyles = _discardStyles;
    }
    
    public static void main (String [] args)
{
    HTMLCleaner htmlClean = new HTMLCleaner();
    htmlClean.cleanHTML("<o:p>kojo e goliam<tbody> pirliak</tbody><o:p>he-he koje");
}
  /**
   * Works directly on content, so the lower-cased copy is no longer aligned afterwards. Each
   * removal runs from the attribute's leading space through its closing quote, which is searched
   * for from 8 characters on, the length of " style='". For example, "<p style='a: b'>" becomes
   * "<p>". The search position does not advance after a removal, because the removed text is gone.
   */
  public StringBuffer discardAllStyleInformation() {
      int foundIndex = 0; 
        StringBuffer resultLine = this.content ; 
        // Removes the single-quoted form first if " style='" occurs anywhere, then the
        // double-quoted form.
        String toReplace = " style=\"";
        String endToReplace = "\"";
        String replaceWith = ""; 
        if (resultLine.indexOf(" style='") != -1) {
            toReplace =  " style='";
            endToReplace = "'";
        }
        while (foundIndex != -1) {
            
            int indexOfXHTMLTag  = resultLine.indexOf(toReplace,foundIndex); 

            if (indexOfXHTMLTag == -1) {
                indexOfXHTMLTag = resultLine.indexOf(toReplace.toLowerCase(),foundIndex); 
            } 
            if (indexOfXHTMLTag == -1) {
                indexOfXHTMLTag = resultLine.indexOf(toReplace.toUpperCase(),foundIndex); 
            }
            
            if (indexOfXHTMLTag == -1 && endToReplace.equals("'")) {
                toReplace = " style=\"";
                endToReplace = "\"";
                foundIndex = 0;
                continue;
            }
            if (indexOfXHTMLTag == -1) {
                foundIndex = -1; 
                continue;
            }
            int indexOfEndXHTMLTag  = resultLine.indexOf(endToReplace, indexOfXHTMLTag+8); 
            // Without a closing quote no later attribute of this form can follow, so it is left.
            if (indexOfEndXHTMLTag == -1) {
                foundIndex = indexOfXHTMLTag+1;
                continue;
            }
            resultLine.replace(indexOfXHTMLTag, indexOfEndXHTMLTag+1, replaceWith);
        }
        
        return resultLine; 
    }
}
