/*
 * Holds one sponsor's key, name, logo URL, website and two display flags as a list row with
 * objectId 996. openWeb passes the website to WebViewHelper.openWithBrowser along with the title
 * for the back control. When the sponsor has no URL, openWeb does nothing. textOnly starts false
 * and is changed through setTextOnly.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.WebViewHelper;

/**
 * A sponsor row (996): its logo, or only its name (banner text, or a sponsor without a logo).
 * A tap opens the sponsor's website.
 */
public class Sponsor extends RootObject {

    private String sponsorKey;
    private String sponsorName;
    private String sponsorImageUrl;
    private String sponsorUrl;
    private boolean textOnly = false;
    private boolean subList = false;

    public Sponsor() {
        objectId = 996;
    }

    public String getSponsorKey() {
        return sponsorKey;
    }

    public void setSponsorKey(String sponsorKey) {
        this.sponsorKey = sponsorKey;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorImageUrl() {
        return sponsorImageUrl;
    }

    public void setSponsorImageUrl(String sponsorImageUrl) {
        this.sponsorImageUrl = sponsorImageUrl;
    }

    public void setSponsorUrl(String sponsorUrl) {
        this.sponsorUrl = sponsorUrl;
    }

    public boolean isTextOnly() {
        return textOnly;
    }

    public void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    /**
     * True for a sponsor listed under a group header; such names are shown larger.
     */
    public boolean isSubList() {
        return subList;
    }

    /**
     * Opens the sponsor's website, if it has one.
     */
    public void openWeb(Activity activity, String backTitle) {
        // TextUtils.isEmpty catches only null and ""; a URL of only spaces is still passed to the
        // browser helper.
        if (!TextUtils.isEmpty(sponsorUrl)) {
            WebViewHelper.openWithBrowser(activity, backTitle, sponsorUrl);
        }
    }
}
