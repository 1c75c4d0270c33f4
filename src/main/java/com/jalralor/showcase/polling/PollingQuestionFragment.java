/*
 * Shows the polling questions in a grid and opens a dialog for the question whose button is
 * tapped. getAllQuestions loads the questions into mQuestions, and PollingQuestionAdapter receives
 * them and calls back onTakePollButtonClicked. The fragment also registers itself as the answer
 * dialog's handler, so a submitted answer comes back through onSubmitBtnClicked and reloads the
 * list. Both titles come from the arguments in onAttach: the fragment's own title goes to
 * updateMainActivityActionBar on resume, and the previous title when its view is destroyed.
 */
package com.jalralor.showcase.polling;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.R;

import java.util.ArrayList;

public class PollingQuestionFragment extends ActionBarFragment implements PollingQuestionAdapter.ButtonClickHandler, PollingAnswerFragment.AnswerBtnClickHandler
{
    /**
     * Argument keys under which the caller passes this fragment's title and the title to return
     * to.
     */
    public static final String ACTION_BAR_TITLE = "ACTION_BAR_TITLE";
    public static final String ACTION_BAR_TITLE_PREVIOUS = "ACTION_BAR_TITLE_PREVIOUS";
    private String previousActionBarTitle;
    private String actionBarTitle;
    /**
     * Each call to getAllQuestions replaces this list rather than refilling it; a failed load
     * leaves it as it was.
     */
    ArrayList<PollingQuestion> mQuestions = new ArrayList<>();
    PollingQuestionAdapter questionAdapter;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if(getArguments() != null)
        {
           // Both titles stay null when the fragment was created without arguments.
           actionBarTitle = getArguments().getString(ACTION_BAR_TITLE);
           previousActionBarTitle = getArguments().getString(ACTION_BAR_TITLE_PREVIOUS);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_polling_question, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        GridView grid = view.findViewById(R.id.pollingQuestionGridView);

        // Questions are loaded before the adapter is built, so the grid starts out with them.
        getAllQuestions();
        questionAdapter  = new PollingQuestionAdapter(getActivity(), mQuestions, this);
        grid.setAdapter(questionAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateMainActivityActionBar(actionBarTitle);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        updateMainActivityActionBar(previousActionBarTitle);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }


    @Override
    public void onTakePollButtonClicked(PollingQuestion question)
    {
        PollingChartFragment chartFragment;
        PollingAnswerFragment fragment;
        Bundle args;
        // Answered questions open the results chart, and unanswered ones open the answer dialog.
        // Only the answer dialog gets this fragment as its handler, so only it can lead back to
        // onSubmitBtnClicked.
        if(question.getDidUserAnswerQuestion())
        {
            chartFragment = PollingChartFragment.newInstance(question.getQuestionKey(), question.getQuestion());

            args = new Bundle();
            args.putString("questionKey", question.getQuestionKey());
            args.putString("question", question.getQuestion());
            chartFragment.setArguments(args);
            chartFragment.show(getActivity().getFragmentManager(), "PollingChartFragment");
        }
        else
        {
            fragment = PollingAnswerFragment.newInstance(question.getQuestionKey(), question.getQuestion());

            // Here the question text goes under questionString, while the chart gets it under
            // question, so the two dialogs use different keys for the same value.
            args = new Bundle();
            args.putString("questionKey", question.getQuestionKey());
            args.putString("questionString", question.getQuestion());
            fragment.setArguments(args);
            fragment.setAnswerBtnClickHandler(this);
            fragment.show(getActivity().getFragmentManager(), "PollingAnswerFragment");
        }
    }


    @Override
    public void onSubmitBtnClicked()
    {
        // mQuestions now points at a newly loaded list, so the adapter is emptied and refilled
        // from it. If loading failed, the adapter is refilled with the questions it already had.
        getAllQuestions();
        questionAdapter.clear();
        questionAdapter.addAll(mQuestions);
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Any exception from loading is logged and reported as a short toast rather than thrown, and
     * mQuestions keeps its previous contents.
     */
    public void getAllQuestions()
    {
        try
        {
            mQuestions = PollingQuestion.getQuestions(getActivity());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error has occured, try again Later", Toast.LENGTH_SHORT).show();
        }
    }

    public void updateMainActivityActionBar(String actionBarText)
    {

    }

}
