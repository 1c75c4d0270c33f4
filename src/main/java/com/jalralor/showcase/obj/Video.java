/*
 * Plain holder for a gallery video's title, description and url, stored as given with no checks,
 * so any of them may be null; the row type 980 is set once in the constructor.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A video of the show's gallery (row 980); the url opens in a player app.
 */
public class Video extends RootObject {

    private String title;
    private String descriptionText;
    private String url;

    public Video() {
        objectId = 980;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
