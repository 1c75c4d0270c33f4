/*
 * Holds one local place's key, name, description, link and image, with objectId 501, and shows the
 * place in an AlertDialog when opened. openDetailDialog renders the description as HTML, choosing
 * the call that suits the device's API level. It adds a link button only when the place has a URL.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.WebViewHelper;

/**
 * A place near the show (row 501): restaurant, hotel, sight. Its detail is a dialog with the
 * description and, when the place has a link, a button that opens it.
 */
public class LocalPlace extends RootObject {

    private String key;
    private String name;
    private String description;
    private String url;
    private String image;

    public LocalPlace() {
        objectId = 501;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public void openDetailDialog(final Activity activity) {
        // Stays empty when there is no description, so the dialog shows just the title and
        // buttons.
        CharSequence message = "";
        if (!TextUtils.isEmpty(description)) {
            // The overload that takes flags exists from API 24, where the single-argument form is
            // deprecated. FROM_HTML_MODE_COMPACT separates block elements with single line breaks.
            message = Build.VERSION.SDK_INT >= 24
                    ? Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
                    : Html.fromHtml(description);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(name)
                .setMessage(message)
                .setNegativeButton("Close", null);
        if (!TextUtils.isEmpty(url)) {
            builder.setPositiveButton("Website", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener reads url when the button is tapped and uses the captured
                    // activity, which is why the parameter is final.
                    WebViewHelper.openWithBrowser(activity, "Back to Local Places", url);
                }
            });
        }
        builder.show();
    }
}
