/*
 * Holds one polling question and offers static queries on the local database for the current show.
 * They list the show's questions, count the rows for a question and check whether this application
 * has answered one. The show and application keys come from KeyKeeper, and the SQL comes from
 * PollingQueries. getQuestions logs failures and rethrows them, while checkIfUserAnswerQuestion
 * swallows them and reports false.
 */
package com.jalralor.showcase.polling;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;

public class PollingQuestion {

    String mQuestion;
    String mQuestionKey;
    /**
     * Starts false; getQuestions never sets it.
     */
    Boolean didUserAnswerQuestion = false;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        this.mQuestion = question;
    }

    public String getQuestionKey() {
        return mQuestionKey;
    }

    public void setQuestionKey(String questionKey) {
        this.mQuestionKey = questionKey;
    }

    public Boolean getDidUserAnswerQuestion() {
        return didUserAnswerQuestion;
    }

    public void setDidUserAnswerQuestion(Boolean didUserAnswerQuestion) {
        this.didUserAnswerQuestion = didUserAnswerQuestion;
    }


    /**
     * Retrieves the polling questions of the current show
     * @param context
     * @return ArrayList
     */
    public static ArrayList<PollingQuestion> getQuestions(Context context){

        Cursor cursor = null;
        ArrayList<PollingQuestion> list = new ArrayList<PollingQuestion>();

        try{
            //Query
            String sql = PollingQueries.questionsQuery(KeyKeeper.getInstance(context).getShowKey());
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            cursor = dbHelper.db.rawQuery(sql, null);

            // An empty result leaves the list empty. Otherwise each row, in cursor order, becomes
            // one PollingQuestion built from its question and question_key columns.
            if(cursor.getCount() == 0){
            }else{

                if (cursor.moveToFirst()){
                    do{
                        String question = cursor.getString(cursor.getColumnIndexOrThrow("question"));
                        String questionKey = cursor.getString(cursor.getColumnIndex("question_key"));

                        PollingQuestion pQuestion = new PollingQuestion();
                        pQuestion.setQuestion(question);
                        pQuestion.setQuestionKey(questionKey);

                        list.add(pQuestion);

                    }while(cursor.moveToNext());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging; the finally block still closes the cursor first.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    //Fetch List size
    public static int questionCount(Context context, String questionKey){

        // Returns how many rows the query yields without reading any of them. It has no try block,
        // so query errors reach the caller directly.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        String sql = PollingQueries.questionQueryCount(questionKey, KeyKeeper.getInstance(context).getShowKey());
        Cursor cursor = dbHelper.db.rawQuery(sql, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    //Checks whether the current user has already answered the given question
    public static Boolean checkIfUserAnswerQuestion(Context context, String questionKey){

        Cursor cursor = null;
        Boolean result = false;

        try{
            String applicationKey = KeyKeeper.getInstance(context).getApplicationKey();
            String sql = PollingQueries.checkIfUserAnswerQuestionQuery(questionKey, KeyKeeper.getInstance(context).getShowKey(), applicationKey);
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            cursor = dbHelper.db.rawQuery(sql, null);

            // Any matching row counts as answered; zero rows or a caught exception leave the
            // result false.
            if (cursor.getCount() > 0 ){
                result = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return result;
    }

}
