/*
 * Reads the Twitter entry for the current show from the mobile menu table on the calling thread
 * inside onCreateView. toUrl turns that entry into a twitter.com address, which is then loaded
 * into a WebView. When there is no entry, the WebView is hidden and a message is shown instead.
 */
package com.jalralor.showcase.twitter;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * The show's Twitter feed (home net code 15). The Twitter menu entry's custom_text2 names it: a
 * web address, an @account or a #hashtag; the page is shown in a WebView.
 */
public class TwitterFragment extends ActionBarFragment {

    /**
     * Matched against mobile_menu.sub_type among the type 996 menu rows.
     */
    private static final int TWITTER_NET_CODE = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_twitter, container, false);
        WebView webView = view.findViewById(R.id.webView_twitter);
        TextView emptyTextView = view.findViewById(R.id.textView_empty_list_fragment);

        String url = toUrl(getTwitterName());
        // A missing entry, a failed query and a blank value all end here.
        if (url == null) {
            webView.setVisibility(View.GONE);
            emptyTextView.setText("No Twitter feed for this event");
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            // With a WebViewClient set, links that are followed load in this WebView rather than
            // being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
        return view;
    }

    private String getTwitterName() {
        String name = null;
        Cursor cursor = null;
        try {
            // The show key and net code are bound as query arguments; when several entries match,
            // the lowest display_order is used.
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(
                    "select mobile_menu.custom_text2 from SHOW_DB.sup_mast as mobile_menu " +
                            "where mobile_menu.show_id = ? and mobile_menu.type = 996 and mobile_menu.active = 1 " +
                            "and mobile_menu.sub_type = ? order by mobile_menu.display_order",
                    new String[]{String.valueOf(KeyKeeper.getInstance(getActivity().getApplicationContext()).getShowKey()),
                            String.valueOf(TWITTER_NET_CODE)});
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed query leaves the name null, which toUrl turns into the empty state.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * "https://…" stays, "#tag" gives the hashtag page, "@name" or "name" the account page.
     */
    static String toUrl(String name) {
        // Null, empty and whitespace-only names all give null.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return null;
        }
        String value = name.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            // Full addresses pass through untouched and are not encoded.
            return value;
        }
        if (value.startsWith("#")) {
            return "https://twitter.com/hashtag/" + uriEncode(value.substring(1));
        }
        if (value.startsWith("@")) {
            value = value.substring(1);
        }
        return "https://twitter.com/" + uriEncode(value);
    }

    private static String uriEncode(String text) {
        return android.net.Uri.encode(text);
    }
}
