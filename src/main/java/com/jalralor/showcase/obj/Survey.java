/*
 * Holds a question's title and its answers as a row of type 999. Both getters are null-proof: the
 * question text falls back to "" and the answer list is always a list. Each Answer turns its
 * chosen option and typed text into one display line.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A question with the answers given to it (row 999), shown under "Details" of a detail screen.
 */
public class Survey extends RootObject {

    private String title;
    /**
     * Starts empty, and setAnswerList swaps a null for a new empty list, so getAnswerList never
     * returns null. It returns the stored list itself, so changing that list changes this survey.
     */
    private List<Answer> answerList = new ArrayList<>();

    public Survey() {
        objectId = 999;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The question.
     */
    public String getDisplayText() {
        // Never null, so callers can put it straight into a view.
        return title == null ? "" : title;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList == null ? new ArrayList<Answer>() : answerList;
    }

    /**
     * One answer: the option chosen (title) and/or the text entered (description).
     */
    public static class Answer {

        private String title;
        private String description;
        private boolean clickable = false;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        /**
         * "Title - Description", or the one of them that is given.
         */
        public String getDisplayText() {
            // Both parts are trimmed first. For example, title "Other " with description "Blue"
            // gives "Other - Blue", title "Yes" with description "Yes" gives "Yes" alone, and two
            // empty parts give "".
            String t = title == null ? "" : title.trim();
            String d = description == null ? "" : description.trim();
            if (TextUtils.isEmpty(t)) {
                return d;
            }
            if (TextUtils.isEmpty(d) || d.equals(t)) {
                return t;
            }
            return t + " - " + d;
        }
    }
}
