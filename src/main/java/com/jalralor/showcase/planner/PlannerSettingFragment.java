/*
 * Builds the settings screen and, each time the view is created, chooses between the leaderboard
 * switch and a "no setting" message by querying the database for power-user status. For power
 * users the switch starts from PlannerSetting and each toggle is written straight back to it, so
 * there is no separate save step. The status query runs inside onCreateView, on the main thread.
 */
package com.jalralor.showcase.planner;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;

/**
 * "My Settings". A power user (one who may open beta shows) can choose to see the gaming
 * leaderboard before the game starts; other users have no settings here.
 */
public class PlannerSettingFragment extends ActionBarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_planner_setting, container, false);
        Switch leaderboardSwitch = view.findViewById(R.id.switch_display_gaming_leaderboard);
        TextView noSettingTextView = view.findViewById(R.id.textView_no_setting);

        final PlannerSetting plannerSetting = PlannerSetting.getInstance(getActivity().getApplicationContext());
        if (isPowerUser()) {
            leaderboardSwitch.setVisibility(View.VISIBLE);
            noSettingTextView.setVisibility(View.GONE);
            // Checked state is set before the listener is attached, so loading the stored value
            // does not write it back.
            leaderboardSwitch.setChecked(plannerSetting.getDisplayGamingLeadingrboard());
            leaderboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    plannerSetting.setDisplayGamingLeadingrboard(isChecked);
                }
            });
        } else {
            leaderboardSwitch.setVisibility(View.GONE);
            noSettingTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private boolean isPowerUser() {
        Cursor cursor = null;
        try {
            // Both calls use the application context, so getActivity must be non-null here; a
            // failure anywhere in the block lands in the catch.
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db
                    .rawQuery(PlannerQuery.PlannerHomeQuery.getMyPlannerPowerUserStatus(getActivity().getApplicationContext()), null);
            // Any returned row marks a power user; the row's columns are never read.
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The cursor stays null when rawQuery threw, so only an opened cursor is closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
