/*
 * Looks up the question and answers text views of one survey row once, in the constructor, and
 * keeps them in two fields that the getters return, so binding a recycled row needs no further
 * findViewById.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

/**
 * Caches the question and the answers text of one survey row.
 */
public class SurveyViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    TextView textView1;

    public SurveyViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textView_question_view_survey);
        textView1 = (TextView) itemView.findViewById(R.id.textView_answers_view_survey);
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getTextView1() {
        return textView1;
    }
}
