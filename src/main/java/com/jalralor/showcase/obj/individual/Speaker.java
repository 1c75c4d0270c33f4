/*
 * Speaker model with row type 101 and planner type 3, adding a Twitter name. Both dialog entry
 * points build a SpeakerDetailFragment, with or without the current list fragment. They share one
 * helper that wraps this speaker with Parceler into the fragment's arguments and shows it.
 */
package com.jalralor.showcase.obj.individual;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.individual.SpeakerDetailFragment;
import com.jalralor.showcase.obj.individual.root.IndividualObject;

import org.parceler.Parcel;
import org.parceler.Parcels;

/**
 * A session speaker. Speaker$$Parcelable writes twitterUserName before the shared fields.
 */
@Parcel
public class Speaker extends IndividualObject {

    String twitterUserName;

    public Speaker() {
        objectId = 101;
    }

    @Override
    public int getBookmarkedType() {
        return 3;
    }

    public String getTwitterUserName() {
        return twitterUserName;
    }

    public void setTwitterUserName(String twitterUserName) {
        this.twitterUserName = twitterUserName;
    }

    @Override
    public void openDetailDialog(Activity act) {
        show(new SpeakerDetailFragment(), act);
    }

    @Override
    public void openDetailDialogList(ActionBarFragment currentFragment, Activity act) {
        show(new SpeakerDetailFragment(currentFragment), act);
    }

    private void show(SpeakerDetailFragment fragment, Activity act) {
        Bundle bundle = new Bundle();
        // Parcels.wrap picks the Parcelable wrapper for this class; SpeakerDetailFragment finds it
        // under SELECTED_SPEAKER.
        bundle.putParcelable(SpeakerDetailFragment.SELECTED_SPEAKER, Parcels.wrap(this));
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = act.getFragmentManager();
        // Shown through the activity's fragment manager with the fixed tag "Dialog Fragment".
        fragment.show(fragmentManager, "Dialog Fragment");
    }
}
