/*
 * Holds one day label for grouping sessions; equals and hashCode use only that text, so two
 * separately built days with the same text are equal, and two null texts are equal too.
 */
package com.jalralor.showcase.sessions;

import org.parceler.Parcel;

/**
 * The day group of a session or appointment; its text is both the day header and the caption of
 * the day card. "Display All" stands for every day. Two days are equal when their texts are equal.
 */
@Parcel
public class SessionGroupDay {

    /**
     * Package-private so the Parcelable wrapper can read and write it directly; it stays null
     * after the no-argument constructor until set.
     */
    String sessionDay;

    /**
     * Needed by the Parcelable read path, which creates an empty day and then fills sessionDay.
     */
    public SessionGroupDay() {
    }

    public SessionGroupDay(String sessionDay) {
        this.sessionDay = sessionDay;
    }

    public String getSessionDay() {
        return sessionDay;
    }

    /**
     * The caption shown on the day card.
     */
    public String getSessionDayLabel() {
        return sessionDay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionGroupDay)) {
            return false;
        }
        SessionGroupDay other = (SessionGroupDay) o;
        return sessionDay == null ? other.sessionDay == null : sessionDay.equals(other.sessionDay);
    }

    @Override
    public int hashCode() {
        return sessionDay == null ? 0 : sessionDay.hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw text, null if unset; the session list compares days through this string.
        return sessionDay;
    }
}
