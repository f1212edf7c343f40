package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * Attribute keys for East-Asian ruby markup. EditorHTMLDocument reads &lt;ruby&gt; and &lt;rt&gt;
 * as character tags, so the text inside them carries these keys in its attributes.
 */
public class RubyTag
{
    /** Set on the base text and the annotation of a ruby group. */
    public static final HTML.Tag Ruby = new HTML.UnknownTag("ruby");

    /** Set on the annotation text (&lt;rt&gt;) only. */
    public static final HTML.Tag RT = new HTML.UnknownTag("rt");
}
