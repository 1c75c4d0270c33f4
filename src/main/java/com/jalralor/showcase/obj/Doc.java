/*
 * Holds one document entry's keys, texts and sub type as they are set from outside. The only logic
 * here is choosing which text to show.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A document row (997) of a session or speaker: a handout (sub type 310 for sessions, 33 for
 * speakers) or a file given as the answer to a survey question (311, or marked as from a survey
 * question). docKeyId is the handout or answer key the download is made with.
 */
public class Doc extends RootObject {

    /**
     * Defaults to false, and only setFromSurveyQuestion changes it.
     */
    private boolean fromSurveyQuestion = false;
    private String docQuestion;
    private String docKeyId;
    private String docDescription;
    private String docTitle;
    private String docParentKey;
    private String docFlag;
    /**
     * Stored unchanged, for example 310, 33 or 311, so callers can tell the document kinds apart
     * by it.
     */
    private int docSubType;

    public Doc() {
        objectId = 997;
    }

    public boolean isFromSurveyQuestion() {
        return fromSurveyQuestion;
    }

    public void setFromSurveyQuestion(boolean fromSurveyQuestion) {
        this.fromSurveyQuestion = fromSurveyQuestion;
    }

    /**
     * The survey question the document answers; null for a handout.
     */
    public String getDocQuestion() {
        return docQuestion;
    }

    public void setDocQuestion(String docQuestion) {
        this.docQuestion = docQuestion;
    }

    public String getDocKeyId() {
        return docKeyId;
    }

    public void setDocKeyId(String docKeyId) {
        this.docKeyId = docKeyId;
    }

    public void setDocDescription(String docDescription) {
        this.docDescription = docDescription;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public void setDocParentKey(String docParentKey) {
        this.docParentKey = docParentKey;
    }

    public void setDocFlag(String docFlag) {
        this.docFlag = docFlag;
    }

    public int getDocSubType() {
        return docSubType;
    }

    public void setDocSubType(int docSubType) {
        this.docSubType = docSubType;
    }

    /**
     * The document's title, or its description when it has no title.
     */
    public String getDisplayDocumentText() {
        // A title of only spaces counts as missing and falls back to the description. For example,
        // title "  " with description " Slides " gives "Slides", and with neither set the result
        // is "".
        if (!TextUtils.isEmpty(docTitle) && docTitle.trim().length() > 0) {
            return docTitle.trim();
        }
        return docDescription == null ? "" : docDescription.trim();
    }
}
