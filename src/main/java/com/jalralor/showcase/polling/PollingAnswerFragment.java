/*
 * Shows one polling question with its answers as a single-choice list and a submit button. The
 * question key and text arrive as arguments from newInstance. onViewCreated loads the answers from
 * the local database, binds them through PollingAnswerAdapter and wires up the button. A
 * successful submit stores the chosen answer, notifies the registered AnswerBtnClickHandler,
 * closes the dialog tagged PollingAnswerFragment and opens PollingChartFragment for the same
 * question.
 */
package com.jalralor.showcase.polling;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;

import java.util.ArrayList;

public class PollingAnswerFragment extends DetailDialogFragment {

    /**
     * Replaced as a whole by answers(). It starts empty so that a failed load still gives the
     * adapter a list.
     */
    ArrayList<PollingAnswer> mAnswers = new ArrayList<>();
    String mQuestionKey, mQuestionString;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle that newInstance sets, using the same two keys.
        mQuestionKey = getArguments().getString("questionKey");
        mQuestionString = getArguments().getString("questionString");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_polling_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView answerListView = view.findViewById(R.id.pollingAnswerFragmentAnswerListView);
        answerListView.setDivider(null);

        //Fetch answers and bind to fragment
        answers();
        final PollingAnswerAdapter answerAdapter = new PollingAnswerAdapter(getActivity(), mAnswers);
        answerListView.setAdapter(answerAdapter);

        //Question string
        TextView questionText = view.findViewById(R.id.pollingAnswerFragmentQuestionText);
        questionText.setText(mQuestionString);

        //Button
        Button submitButton = view.findViewById(R.id.pollingAnswerFragmentSubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //When button is clicked, inserts the selected answer into sqlite and shows the results chart

                if (answerAdapter.selectedPosition != -1){
                    // The adapter's position indexes mAnswers directly, because the adapter was
                    // built on this same list.
                    PollingAnswer selectedAnswer = mAnswers.get(answerAdapter.selectedPosition);

                    // Nothing more happens when the insert fails, since insertAnswer has already
                    // shown an error toast.
                    if(insertAnswer(selectedAnswer.getAnswerKey())){

                        // The handler must have been set through setAnswerBtnClickHandler before
                        // the user can submit.
                        answerBtnClickHandler.onSubmitBtnClicked();

                        PollingChartFragment pollingChartFragment = PollingChartFragment.newInstance(mQuestionKey, mQuestionString);

                        // These arguments replace the bundle that newInstance already set, using
                        // the same keys and values.
                        Bundle arguments = new Bundle();
                        arguments.putString("questionKey", mQuestionKey);
                        arguments.putString("question", mQuestionString);
                        pollingChartFragment.setArguments(arguments);

                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        // Dismisses the dialog registered under that tag, if there is one, then
                        // shows the chart through the activity's platform FragmentManager.
                        PollingAnswerFragment pollingAnswerFragment = (PollingAnswerFragment) fragmentManager.findFragmentByTag("PollingAnswerFragment");
                        if(pollingAnswerFragment != null){
                            pollingAnswerFragment.dismiss();
                        }

                        pollingChartFragment.show(fragmentManager, "PollingChartFragment");

                    }

                }else{
                    Toast.makeText(getActivity(), "Please select an Answer", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Turns an exception from insertAnswerIntoDB into a false result plus a long toast, so the
     * click handler only needs to check the returned flag.
     */
    public Boolean insertAnswer(String answerKey){

        try{
            PollingAnswer.insertAnswerIntoDB(getActivity(), answerKey);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error has occured", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * On failure mAnswers keeps its previous list and a toast is shown; the exception does not
     * escape.
     */
    public void answers(){
        try{
            mAnswers = PollingAnswer.getAnswers(getActivity(), mQuestionKey);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error has occured, try again Later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static PollingAnswerFragment newInstance(String questionKey, String questionString){
        Bundle arguments = new Bundle();
        arguments.putString("questionKey", questionKey);
        arguments.putString("questionString", questionString);

        PollingAnswerFragment fragment = new PollingAnswerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    //*********************************         AnswerBtnClickHandler             **********************************************//
    public interface AnswerBtnClickHandler{
        /**
         * Called after the answer has been stored and before the chart is shown.
         */
        void onSubmitBtnClicked();
    }
    AnswerBtnClickHandler answerBtnClickHandler;

    public void setAnswerBtnClickHandler(AnswerBtnClickHandler answerBtnClickHandler){
        this.answerBtnClickHandler = answerBtnClickHandler;
    }

}
