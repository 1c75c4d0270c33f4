/*
 * Holds the exhibitor's url exactly as given, possibly null, alongside the fixed id 705, title
 * "Website" and no icon.
 */
package com.jalralor.showcase.obj.custombutton;

import com.jalralor.showcase.obj.custombutton.root.DetailButton;

/**
 * Opens the exhibitor's website (705).
 */
public class WebsiteButton extends DetailButton {

    private String url;

    public WebsiteButton(String url) {
        super(705, "Website", 0);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
