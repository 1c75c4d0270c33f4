/*
 * Builds SQL text for the polls and runs nothing itself; callers execute the strings. A screen
 * lists questions with questionsQuery, their answers with displayAnswersQuery, counts votes with
 * getAnswerCount, checks for this application's vote with checkIfUserAnswerQuestionQuery and
 * records one with insertAnswerIntoDBQuery. Every method builds a new string per call and shares
 * no state.
 */
package com.jalralor.showcase.polling;

import android.database.DatabaseUtils;

import java.util.UUID;

/**
 * SQL of the attendee polls, which the poll sync merges into SHOW_DB. Questions are inv_mast rows
 * of type 690 (key_id, title, display_order); their answers are inv_detail rows under the
 * question (parent_key), and each vote is a sur_detail row: inv_dtl_key = the answer,
 * parent_key = the application key of the voter. The callers run the SQL as text (rawQuery with
 * no arguments, dbaExecutor), so every value is put in as an escaped literal.
 */
public class PollingQueries {

    /**
     * Concatenated unquoted into the SQL because it is an int, not user text.
     */
    public static final int POLL_QUESTION_TYPE = 690;

    private static String literal(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles inner quotes, so O'Neil
        // becomes 'O''Neil'; String.valueOf turns a null key into the quoted text 'null', not SQL
        // NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /** Columns question, question_key. */
    public static String questionsQuery(String showKey) {
        // Sorting by title after display_order gives questions with the same order value a stable
        // alphabetical order.
        return "select inv_mast.title as question, inv_mast.key_id as question_key from SHOW_DB.inv_mast " +
                "where inv_mast.show_id = " + literal(showKey) + " and inv_mast.active = 1 " +
                "and inv_mast.type = " + POLL_QUESTION_TYPE + " " +
                "order by inv_mast.display_order, inv_mast.title";
    }

    /** One row per answer of the question. */
    public static String questionQueryCount(String questionKey, String showKey) {
        // Returns one row per active answer rather than a count; the caller counts the rows.
        return "select inv_detail.key_id from SHOW_DB.inv_detail " +
                "where inv_detail.parent_key = " + literal(questionKey) + " " +
                "and inv_detail.show_id = " + literal(showKey) + " and inv_detail.active = 1";
    }

    /** A row for each of this application's votes on the question. */
    public static String checkIfUserAnswerQuestionQuery(String questionKey, String showKey, String applicationKey) {
        // The join keeps only votes on answers of this question; any row at all means this
        // application has voted, and repeated votes return several rows.
        return "select sur_detail.key_id from SHOW_DB.sur_detail " +
                "join SHOW_DB.inv_detail on inv_detail.key_id = sur_detail.inv_dtl_key " +
                "and inv_detail.parent_key = " + literal(questionKey) + " " +
                "where sur_detail.show_id = " + literal(showKey) + " " +
                "and sur_detail.parent_key = " + literal(applicationKey) + " and sur_detail.active = 1";
    }

    /** Columns answer, answer_key. */
    public static String displayAnswersQuery(String questionKey, String showKey) {
        return "select inv_detail.title as answer, inv_detail.key_id as answer_key from SHOW_DB.inv_detail " +
                "where inv_detail.parent_key = " + literal(questionKey) + " " +
                "and inv_detail.show_id = " + literal(showKey) + " and inv_detail.active = 1 " +
                "order by inv_detail.display_order, inv_detail.title";
    }

    /** Column qty: the number of votes for the answer. */
    public static String getAnswerCount(String answerKey) {
        // An aggregate with no group by always yields exactly one row, with qty 0 when there are
        // no active votes.
        return "select count(distinct sur_detail.key_id) as qty from SHOW_DB.sur_detail " +
                "where sur_detail.inv_dtl_key = " + literal(answerKey) + " and sur_detail.active = 1";
    }

    /** Records this application's vote for the answer. */
    public static String insertAnswerIntoDBQuery(String clientKey, String showKey, String answerKey, String applicationKey) {
        // Each call makes a fresh random key_id, so calling it twice stores two votes; updated is
        // SQLite's current UTC time.
        return "insert into SHOW_DB.sur_detail (key_id, parent_key, inv_dtl_key, client_id, show_id, active, updated) " +
                "values (" + literal(UUID.randomUUID().toString()) + ", " + literal(applicationKey) + ", " +
                literal(answerKey) + ", " + literal(clientKey) + ", " + literal(showKey) + ", 1, datetime('now'))";
    }
}
