/*
 * Handles the result of a scanned stamp QR code. It posts the stamp code from the "stamp"
 * argument, and only when the reply is exactly "stamp inserted" does it fetch all stamps to show
 * the matching stamp's name and points. Closing first requests the user's score with details, and
 * when rank and score come back it tells the leaderboard fragment to scroll and reload. It removes
 * itself only once that reply arrives. A missing stamp argument goes straight to the close path.
 */
package com.jalralor.showcase.gaming;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.InternetHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadingBoardScanResultFragment extends Fragment {

    TextView resultTextView;
    TextView activityNameTextView;
    String stamp;

    public LeadingBoardScanResultFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_leading_board_scan_animation, container, false);
        resultTextView = (TextView) view.findViewById(R.id.resultTextView);
        activityNameTextView = (TextView) view.findViewById(R.id.activity_nameTextView);

        // Expects an arguments bundle; getArguments() returning null would throw here.
        if(getArguments().getString("stamp") != null){
            stamp = getArguments().getString("stamp");
            postStampCode();
        } else {
            // Without a stamp, the same close path as the button is used, after a toast.
            Toast.makeText(getActivity(), "please try again later", Toast.LENGTH_SHORT).show();
            try {
                closeFragShowAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The close handler catches everything, because closeFragShowAnimation declares Exception.
        Button closeButton = (Button) view.findViewById(R.id.close_scan_result_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    closeFragShowAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    public void postStampCode(){
        // Offline, only a toast is shown and no stamp is posted.
        if(!InternetHelper.isInternetAccessible(getActivity())){
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(GamingWebservice.STAMP);
        awsCallObj.setType(2);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stamp", stamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        awsCallObj.setParameters(jsonObject);
        awsCallObj = new GamingWebservice(getActivity().getApplicationContext()).setAwsCallProperties(awsCallObj);
        new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String responseObject) {
                // Nothing is shown once the screen has been left.
                if (isAdded() && !TextUtils.isEmpty(responseObject)) {
                    // Only this exact reply text counts as success. Any other non-empty reply is
                    // shown in the result view.
                    if (responseObject.equals("stamp inserted")) {
                        //if stamp code insertion was successful, display scan
                        displayResults();
                    } else {
                        //if the stamp code insertion was not successful, show the response instead of the scan results
                        resultTextView.setText(responseObject);
                    }
                }
            }
        }, getActivity()).execute();

    }

    /**
     * Fetches the stamp list and fills in the name and points of the entry whose code equals the
     * scanned stamp.
     */
    private void displayResults(){

        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(GamingWebservice.STAMPS);
        awsCallObj.setType(1);

        JSONObject jsonObject = new JSONObject();
        awsCallObj.setParameters(jsonObject);
        awsCallObj = new GamingWebservice(getActivity()).setAwsCallProperties(awsCallObj);
        new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {

            @Override
            public void AwsCallCompleted(String responseObject) {
                JSONArray array = null;
                try {
                    // The reply must be a JSON array. Otherwise JSONException leaves both text
                    // views unchanged.
                    array = new JSONArray(responseObject);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject explrObject = array.getJSONObject(i);

                        // Entries without "code" are skipped. If several match, the last one's
                        // name and points remain.
                        if(explrObject.has("code") && explrObject.getString("code").equals(stamp)){
                            String name = explrObject.getString("name");
                            String score = explrObject.getString("point");

                            activityNameTextView.setText(name);
                            resultTextView.setText(score);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, getActivity()).execute();

    }

    /**
     * Declares Exception because JSONObject.put declares JSONException.
     */
    private void closeFragShowAnimation() throws Exception{
        // first call leaderboard
        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(GamingWebservice.SCORE);

        String badge = KeyKeeper.getInstance(getActivity()).getUserBadgeID();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("badge", badge);
        // The "details" flag is sent as the string "true".
        jsonObject.put("details", "true");
        awsCallObj.setParameters(jsonObject);
        awsCallObj = new GamingWebservice(getActivity()).setAwsCallProperties(awsCallObj);
        new AwsAuthentication.CallAwsApiCallback(awsCallObj,new AwsAuthentication.AwsCallCompleted(){

            @Override
            public void AwsCallCompleted(String responseObject) {
                if(!TextUtils.isEmpty(responseObject)){
                    JSONObject responseUrlObj = null;
                    try {
                        responseUrlObj = new JSONObject(responseObject);
                        // the result may come without rank and score fields
                        if(responseUrlObj.has("rank") && responseUrlObj.has("score")){
                            // Both values are passed as strings. animationLeadingBoardReload
                            // parses the score as a float and the rank as an integer position, and
                            // it is reached through the static instance, which must already be
                            // set.
                            String rank = responseUrlObj.getString("rank");
                            String score = responseUrlObj.getString("score");

                            // leaderboard animation
                            LeadingBoardListFragment.getInstance().animationLeadingBoardReload(rank,score);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Removal waits for the response, so the fragment stays on screen until the call
                // completes; the answer may find it removed already (by back, or a second tap).
                if (isAdded())
                    getActivity().getFragmentManager().beginTransaction().remove(LeadingBoardScanResultFragment.this).commit();

            }
        }, getActivity()).execute();
    }
}
