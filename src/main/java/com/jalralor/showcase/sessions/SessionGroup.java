/*
 * A value object for one header text; equals and hashCode both depend only on sessionText, null
 * included, so two groups with the same text behave as one in hash-based collections. toString
 * returns the text itself, which may be null.
 */
package com.jalralor.showcase.sessions;

import org.parceler.Parcel;

/**
 * The start-time group of a session or appointment (the hour header text). Two groups are equal
 * when their texts are equal.
 */
@Parcel
public class SessionGroup {

    /**
     * Package-private so the Parcelable wrapper in the same package can read and set it directly.
     */
    String sessionText;

    /**
     * The Parcelable read path builds the object with this constructor before setting its text.
     */
    public SessionGroup() {
    }

    public SessionGroup(String sessionText) {
        this.sessionText = sessionText;
    }

    public String getSessionText() {
        return sessionText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionGroup)) {
            return false;
        }
        SessionGroup other = (SessionGroup) o;
        // Null-safe comparison: two groups with null text are equal, and a null text never equals
        // a non-null one.
        return sessionText == null ? other.sessionText == null : sessionText.equals(other.sessionText);
    }

    @Override
    public int hashCode() {
        return sessionText == null ? 0 : sessionText.hashCode();
    }

    @Override
    public String toString() {
        return sessionText;
    }
}
