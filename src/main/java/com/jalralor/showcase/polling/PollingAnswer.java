/*
 * Holds one polling answer (its text, key and a selection flag) and offers static helpers over the
 * local SQLite database. The helpers list a question's answers for the current show, read the
 * response count for an answer, and record the user's answer. Show, application and client keys
 * come from KeyKeeper, and the SQL text comes from PollingQueries. Each helper prints any failure
 * and rethrows it, leaving the caller to handle it.
 */
package com.jalralor.showcase.polling;

import android.content.Context;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;

public class PollingAnswer {

    String mAnswer;
    String mAnswerKey;
    /**
     * Starts false; getAnswers never sets it.
     */
    Boolean mAnswerSelected = false;

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        this.mAnswer = answer;
    }

    public String getAnswerKey() {
        return mAnswerKey;
    }

    public void setAnswerKey(String answerKey) {
        this.mAnswerKey = answerKey;
    }


    public Boolean getAnswerSelected() {
        return mAnswerSelected;
    }

    public void setAnswerSelected(Boolean answerSelected) {
        this.mAnswerSelected = answerSelected;
    }

    //Loads the answers of the given question for the current show
    public static ArrayList<PollingAnswer> getAnswers(Context context, String questionKey){

        Cursor cursor = null;
        ArrayList<PollingAnswer> list = new ArrayList<PollingAnswer>();

        try{
            //Query
            String sql = PollingQueries.displayAnswersQuery(questionKey, KeyKeeper.getInstance(context).getShowKey());
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            cursor = dbHelper.db.rawQuery(sql, null);

            // An empty result leaves the list empty. Otherwise each row, in cursor order, becomes
            // one PollingAnswer built from its answer and answer_key columns.
            if(cursor.getCount() == 0){
            }else{

                if (cursor.moveToFirst()){
                    do{
                        String answer = cursor.getString(cursor.getColumnIndexOrThrow("answer"));
                        String answerKey = cursor.getString(cursor.getColumnIndex("answer_key"));

                        PollingAnswer pAnswer = new PollingAnswer();
                        pAnswer.setAnswer(answer);
                        pAnswer.setAnswerKey(answerKey);

                        list.add(pAnswer);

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


    //get Count of responses
    public static int answerCount(Context context, String answerKey){
        Cursor cursor = null;
        int result = 0;
        try{

            String sql = PollingQueries.getAnswerCount(answerKey);
            // The helper's attach step runs before this count query, as it also does before an
            // insert.
            DatabaseHelper.getInstance(context).attach();
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            cursor = dbHelper.db.rawQuery(sql, null);

            // Only the qty column of the first row is read; when there are no rows the result
            // stays 0.
            if (cursor.moveToFirst()){
                int qty = cursor.getInt(cursor.getColumnIndex("qty"));
                result = qty;
            }

        }catch (Exception e){
            e.printStackTrace();
            throw e;
        } finally{
            if (cursor != null){
                cursor.close();
            }
        }
        return result;
    }


    //inserts user's answers into db
    public static void insertAnswerIntoDB(Context context, String answerKey){

        try{
            // Any exception from the attach, key lookup or execution is printed and rethrown, so
            // nothing is stored silently.
            DatabaseHelper.getInstance(context).attach();
            String showKey = KeyKeeper.getInstance(context).getShowKey();
            String applicationKey = KeyKeeper.getInstance(context).getApplicationKey();
            String clientKey = KeyKeeper.getInstance(context).getClientKey();
            String sql = PollingQueries.insertAnswerIntoDBQuery(clientKey, showKey, answerKey, applicationKey);
            DatabaseHelper.getInstance(context).dbaExecutor(sql, true);
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
    }
}
