/*
 * Rewrites URLs so that calls to the app's own domain can be sent to another server without
 * changing the code that builds them. map reads the current base again on every call, so a new
 * override or property takes effect on the next URL.
 */
package com.jalralor.showcase.webservices;

import android.text.TextUtils;

/**
 * The one place that decides which server the app's own hosts (all under ".example") are reached
 * at. By default a URL is left as the code built it. When the system property "showcase.host"
 * (or setOverride) holds a base such as "http://127.0.0.1:8080", the scheme, host and port of
 * every ".example" URL are replaced by it; path and query stay.
 */
public class HostMap {

    public static final String PROPERTY = "showcase.host";
    private static final String OWN_DOMAIN = ".example";

    /**
     * volatile, so a base set on one thread is seen by map calls on another; an empty value falls
     * back to the property.
     */
    private static volatile String override;

    public static void setOverride(String base) {
        override = base;
    }

    private static String base() {
        String base = override;
        if (TextUtils.isEmpty(base))
            base = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(base))
            return null;
        base = base.trim();
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return base;
    }

    public static String map(String url) {
        String base = base();
        if (base == null || TextUtils.isEmpty(url))
            return url;
        String trimmed = url.trim();
        int schemeEnd = trimmed.indexOf("://");
        int authorityStart = schemeEnd < 0 ? (trimmed.startsWith("//") ? 2 : 0) : schemeEnd + 3;
        int authorityEnd = trimmed.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = trimmed.indexOf(c, authorityStart);
            if (i >= 0 && i < authorityEnd)
                authorityEnd = i;
        }
        String host = trimmed.substring(authorityStart, authorityEnd);
        host = host.substring(host.lastIndexOf('@') + 1);
        if (host.indexOf(':') >= 0)
            host = host.substring(0, host.indexOf(':'));
        if (!host.toLowerCase().endsWith(OWN_DOMAIN))
            return url;
        return base + trimmed.substring(authorityEnd);
    }
}
