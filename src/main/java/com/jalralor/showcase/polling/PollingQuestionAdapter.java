/*
 * Fills the grid of poll questions, binding each cell to one PollingQuestion and routing button
 * taps to the ButtonClickHandler passed in. The answered state is re-read from the database on
 * every bind, so returning to the grid after voting turns "Take Poll" into "View Results" without
 * reloading the list.
 */
package com.jalralor.showcase.polling;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalralor.showcase.R;

import java.util.ArrayList;

/**
 * Grid cells of the poll questions. Each cell reads whether the user has answered its question
 * and offers "Take Poll" or "View Results" accordingly.
 */
public class PollingQuestionAdapter extends ArrayAdapter<PollingQuestion> {

    private final ButtonClickHandler buttonClickHandler;

    public PollingQuestionAdapter(Activity activity, ArrayList<PollingQuestion> questions, ButtonClickHandler buttonClickHandler) {
        // Resource id 0 because getView always inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(activity, 0, questions);
        this.buttonClickHandler = buttonClickHandler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so everything below must reset every view it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_polling_question, parent, false);
        }
        final PollingQuestion question = getItem(position);
        TextView questionText = convertView.findViewById(R.id.pollingQuestionText);
        Button takePollButton = convertView.findViewById(R.id.pollingQuestionTakePollButton);

        // Runs a database check for every bind, on the main thread, and stores the result on the
        // question object the click handler receives.
        question.setDidUserAnswerQuestion(PollingQuestion.checkIfUserAnswerQuestion(getContext(), question.getQuestionKey()));
        questionText.setText(question.getQuestion());
        takePollButton.setText(question.getDidUserAnswerQuestion() ? "View Results" : "Take Poll");
        // The listener is replaced on every bind so a recycled cell reports its current question,
        // not the one it showed before.
        takePollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickHandler.onTakePollButtonClicked(question);
            }
        });
        return convertView;
    }

    public interface ButtonClickHandler {
        void onTakePollButtonClicked(PollingQuestion question);
    }
}
