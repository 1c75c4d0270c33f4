/*
 * Holds one banner's key, link, file path and title as given, without checking or loading
 * anything.
 */
package com.jalralor.showcase.obj;

import java.io.File;

/**
 * One banner of the home screen's banner row: its image file in the show folder (downloaded when
 * missing), the link a tap opens, and a title for screen readers.
 */
public class Banner {

    private String keyID;
    private String url;
    private String bannerLocation;
    private String title;

    public Banner(String keyID, String url, String bannerLocation, String title) {
        this.keyID = keyID;
        this.url = url;
        this.bannerLocation = bannerLocation;
        this.title = title;
    }

    public String getKeyID() {
        return keyID;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns a new File for the stored path on each call without checking that it exists. A null
     * path makes the File constructor throw.
     */
    public File getBannerLocation() {
        return new File(bannerLocation);
    }

    public String getTitle() {
        return title;
    }
}
