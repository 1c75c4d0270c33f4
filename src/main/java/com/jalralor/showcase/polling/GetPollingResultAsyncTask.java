/*
 * For one question, doInBackground walks its answers, asks PollingAnswer for each vote count and
 * fills entries and labels side by side. onPostExecute then picks between an error caption, an
 * empty caption and drawing the chart. The lists are written only in the background step and read
 * only afterwards, which relies on AsyncTask running onPostExecute after doInBackground finishes.
 */
package com.jalralor.showcase.polling;

import android.content.Context;
import android.os.AsyncTask;

import com.github.mikephil.charting.data.Entry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Counts the votes of each answer of a question off the UI thread and hands the pie entries and
 * their labels to the chart. Answers without votes are left out of the pie.
 */
public class GetPollingResultAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final String questionKey;
    /**
     * Held weakly so a closed fragment can be collected while the task runs; onPostExecute checks
     * it before use.
     */
    private final WeakReference<PollingChartFragment> fragmentReference;
    private final Context context;
    private final ArrayList<Entry> entries = new ArrayList<>();
    private final ArrayList<String> labels = new ArrayList<>();

    public GetPollingResultAsyncTask(String questionKey, PollingChartFragment fragment) {
        this.questionKey = questionKey;
        this.fragmentReference = new WeakReference<>(fragment);
        // The application context is taken here so the background step never touches the fragment;
        // the fragment must be attached when the task is built.
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            for (PollingAnswer answer : PollingAnswer.getAnswers(context, questionKey)) {
                int count = PollingAnswer.answerCount(context, answer.getAnswerKey());
                if (count > 0) {
                    // The x index is the label count before adding, so entry i always pairs with
                    // label i and skipped answers leave no gaps: counts 3, 0, 5 give entries (3,
                    // 0) and (5, 1) with two labels.
                    entries.add(new Entry(count, labels.size()));
                    labels.add(answer.getAnswer());
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // One failed count discards every count gathered so far, since onPostExecute shows
            // only the error caption.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        PollingChartFragment fragment = fragmentReference.get();
        // A collected or detached fragment has nothing left to update.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (!success) {
            fragment.setPieChartCaptionText("The results cannot be read, try again later");
        } else if (entries.isEmpty()) {
            fragment.setPieChartCaptionText("No answers yet");
        } else {
            fragment.setUpdatePieChart(entries, labels);
        }
    }
}
