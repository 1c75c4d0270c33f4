/*
 * An immutable pair of an option's key and caption, both set only by the constructor and possibly
 * null.
 */
package com.jalralor.showcase.sessions.sessionFilter;

/**
 * One checkable option of a session filter category: the option row's key and its caption.
 */
public class SessionFilterOption {

    private final String key_id;
    private final String title;

    public SessionFilterOption(String key_id, String title) {
        this.key_id = key_id;
        this.title = title;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getTitle() {
        return title;
    }
}
