/*
 * Displays one polling question's results as a pie chart. The arguments carry the question key and
 * text. onViewCreated finds the chart, shows a placeholder caption and starts
 * GetPollingResultAsyncTask with the key and this fragment. The task can then fill the chart
 * through setUpdatePieChart or change the caption through setPieChartCaptionText.
 */
package com.jalralor.showcase.polling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;

import java.util.ArrayList;

public class PollingChartFragment extends DetailDialogFragment {

    String mQuestionKey, mQuestion;
    PieChart mPieChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments bundle with questionKey and question, as newInstance builds it.
        mQuestionKey = getArguments().getString("questionKey");
        mQuestion = getArguments().getString("question");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_polling_chart, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mPieChart must be assigned before the caption is set and before the task starts, because
        // both public methods use it.
        mPieChart = view.findViewById(R.id.pollingChartFragmentPieChart);
        setPieChartCaptionText("Setting up chart...");
        GetPollingResultAsyncTask asyncTask = new GetPollingResultAsyncTask(mQuestionKey, this);
        asyncTask.execute();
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
     * Wraps the entries in one unlabeled data set coloured from COLORFUL_COLORS and pairs it with
     * the labels. It hides the legend and uses the question text as the chart description. The
     * final invalidate is what makes the new data appear.
     */
    public void setUpdatePieChart(ArrayList<Entry> entries, ArrayList<String> labels){
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        PieData data = new PieData(labels,pieDataSet);
        data.setValueTextSize(12f);
        mPieChart.getLegend().setEnabled(false);
        mPieChart.setData(data);
        mPieChart.setDescription(mQuestion);
        mPieChart.animate();
        mPieChart.invalidate();

    }

    /**
     * Writes the two keys that onCreate reads.
     */
    public static PollingChartFragment newInstance(String questionKey, String question){
        Bundle arguments = new Bundle();
        arguments.putString("questionKey", questionKey);
        arguments.putString("question", question);

        PollingChartFragment fragment = new PollingChartFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setPieChartCaptionText(String caption){
        // The chart shows this text only while it has no data, so it disappears once
        // setUpdatePieChart supplies entries.
        mPieChart.setNoDataText(caption);
    }
}
