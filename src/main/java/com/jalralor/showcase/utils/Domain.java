package com.jalralor.showcase.utils;

import android.text.TextUtils;

import com.jalralor.showcase.webservices.HostMap;

/**
 * Makes host names and addresses from the database or the server usable as URLs.
 */
public class Domain {

    /**
     * Gives an address without a scheme "https://"; an address with http:// or https:// keeps
     * it. Null and empty text come back unchanged. The result goes through HostMap.
     */
    public static String prefixHTTPS(String url) {
        if (TextUtils.isEmpty(url))
            return url;
        String value = url.trim();
        String lower = value.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            value = value.startsWith("//") ? "https:" + value : "https://" + value;
        }
        return HostMap.map(value);
    }
}
