/*
 * Holds the HTML text of an expandable row and strips its paragraph tags for display.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * An expandable text row (998) holding an HTML description.
 */
public class About extends RootObject {

    private String text;

    public About(String text) {
        this.text = text;
        objectId = 998;
    }

    /**
     * The text with each paragraph turned into a line break: opening &lt;p&gt; tags are dropped
     * and closing ones become &lt;br&gt;, so that Html.fromHtml leaves no blank lines between
     * paragraphs. "" for no text.
     */
    public String removeTagPWithTagBr() {
        if (text == null) {
            return "";
        }
        // "<p class=x>One</p><P>Two</P>" becomes "One<br>Two<br>". The (?i) flag also matches
        // upper-case tags, and the \s keeps tags such as <pre> from matching.
        return text.replaceAll("(?i)<p(\\s[^>]*)?>", "")
                .replaceAll("(?i)</p\\s*>", "<br>")
                .trim();
    }
}
