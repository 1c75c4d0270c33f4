package com.jalralor.showcase.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.webservices.type.Document;

/**
 * Opens the documents of the detail screens.
 */
public class DetailDoc {

    /**
     * Opens the document in the browser, which downloads or shows it: a file given as a survey
     * answer through its answer key, a handout through its handout key. Nothing happens for a
     * document without a key.
     */
    public static void downloadMyDoc(Doc doc, Activity activity) {
        if (doc == null || activity == null || TextUtils.isEmpty(doc.getDocKeyId())) {
            return;
        }
        Document document = Document.getInstance(activity.getApplicationContext());
        String url;
        if (doc.isFromSurveyQuestion() || doc.getDocSubType() == 311) {
            url = document.getSessionAnswerDocumentUrl(doc.getDocKeyId());
        } else {
            url = document.getSessionDocumentUrl(doc.getDocKeyId());
        }
        WebViewHelper.openWithBrowser(activity, "Back", url);
    }
}
