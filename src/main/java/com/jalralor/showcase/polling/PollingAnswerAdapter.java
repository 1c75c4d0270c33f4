/*
 * Binds polling answers to rows that show the answer text and a radio button, and keeps at most
 * one radio button checked across the whole list. The chosen row index is exposed in
 * selectedPosition for the hosting fragment to read. It stays -1 until the user taps a row.
 */
package com.jalralor.showcase.polling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalralor.showcase.R;

import java.util.ArrayList;

/**
 * Adapter for the answers of a polling question
 */
public class PollingAnswerAdapter extends ArrayAdapter<PollingAnswer> {

    /**
     * The private and public positions are updated together in the click listener. mSelectedRB is
     * the button currently shown as checked; it is kept so that button can be unchecked when
     * another row is tapped.
     */
    private int mSelectedPosition = -1;
    public int selectedPosition = -1;
    private RadioButton mSelectedRB;
    private LayoutInflater mLayoutInflater;

    public PollingAnswerAdapter(Context context, ArrayList<PollingAnswer> answers) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, answers);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PollingAnswer answers = getItem(position);
        AnswerViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_polling_answer, parent, false);
            holder = new AnswerViewHolder();
            holder.mAnswerTextView = (TextView) convertView.findViewById(R.id.pollingAnswerFragmentAnswerText);
            holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.pollingAnswerFragmentRadioButton);

            convertView.setTag(holder);
        } else {
            holder = (AnswerViewHolder) convertView.getTag();

        }

        //Forcing deselection of old selectedRadioButton as user clicks on another button
        holder.mRadioButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

            // Example: row 2 is checked and the user taps row 4. Row 2's button is unchecked and 4
            // becomes the selection. Tapping the already checked row leaves it checked.
            if (position != mSelectedPosition && mSelectedRB != null){
                mSelectedRB.setChecked(false);
            }
            mSelectedPosition = position;
            selectedPosition = position;
            mSelectedRB = (RadioButton) view;
            }
        });

        //Needed to maintain selection logic of radioButton
        if (mSelectedPosition != position){
            holder.mRadioButton.setChecked(false);
        }else{
            holder.mRadioButton.setChecked(true);
            // Recycled views can bind the selected row into a different RadioButton. Pointing
            // mSelectedRB at this one makes the next tap uncheck the button actually on screen.
            if (mSelectedRB != null && holder.mRadioButton != mSelectedRB){
                mSelectedRB = holder.mRadioButton;
            }
        }

        //Binding the data to the view
        holder.mAnswerTextView.setText(answers.getAnswer());

        return convertView;
    }

    private class AnswerViewHolder{
        TextView mAnswerTextView;
        RadioButton mRadioButton;
    }
}
