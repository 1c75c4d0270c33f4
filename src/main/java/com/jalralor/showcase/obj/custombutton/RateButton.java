/*
 * Stores the session's SessionRatingConfig as given, alongside the fixed id 708, title "Rate" and
 * no icon; the button adds no methods of its own.
 */
package com.jalralor.showcase.obj.custombutton;

import com.jalralor.showcase.obj.custombutton.root.DetailButton;
import com.jalralor.showcase.sessions.SessionRatingConfig;

/**
 * Opens the session's rating (708), as its SessionRatingConfig allows.
 */
public class RateButton extends DetailButton {

    private SessionRatingConfig sessionRatingConfig;

    public RateButton(SessionRatingConfig sessionRatingConfig) {
        super(708, "Rate", 0);
        this.sessionRatingConfig = sessionRatingConfig;
    }
}
