/*
 * Keeps the session list's current track, topic and type selections and their captions between
 * filter dialogs. openFilterDialog puts Parceler-wrapped copies of the three sets and the labels
 * into a new dialog's arguments. It then installs its own handler, which records the sets returned
 * on Done before passing the call on to the list's handler. Labels must be set before
 * openFilterDialog to reach the dialog; unset ones are passed as null.
 */
package com.jalralor.showcase.sessions.sessionFilter;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;

import org.parceler.Parcels;

/**
 * What the session list hands to MainActivity so that the action bar's filter button can open the
 * filter dialog with the current selections and captions.
 */
public class SessionFilterConfig {

    /**
     * Replaced by the sets the dialog returns on Done; openFilterDialog only reads them.
     */
    private HashSet<String> sessionTracksSelected;
    private HashSet<String> sessionTopicsSelected;
    private HashSet<String> sessionTypesSelected;
    /**
     * The list's own handler; every Done is passed to it after the sets here have been updated.
     */
    private final SessionFilterFragment.ButtonClickHandler buttonClickHandler;

    private String sessionTrackLabel;
    private String sessionTopicLabel;
    private String sessionTypeLabel;

    public SessionFilterConfig(HashSet<String> sessionTracksSelected, HashSet<String> sessionTopicsSelected,
                               HashSet<String> sessionTypesSelected,
                               SessionFilterFragment.ButtonClickHandler buttonClickHandler) {
        this.sessionTracksSelected = sessionTracksSelected;
        this.sessionTopicsSelected = sessionTopicsSelected;
        this.sessionTypesSelected = sessionTypesSelected;
        this.buttonClickHandler = buttonClickHandler;
    }

    public void setSessionTrackLabel(String sessionTrackLabel) {
        this.sessionTrackLabel = sessionTrackLabel;
    }

    public void setSessionTopicLabel(String sessionTopicLabel) {
        this.sessionTopicLabel = sessionTopicLabel;
    }

    public void setSessionTypeLabel(String sessionTypeLabel) {
        this.sessionTypeLabel = sessionTypeLabel;
    }

    /**
     * Opens the filter dialog with the selections made the last time Done or Clear was pressed.
     */
    public void openFilterDialog(Activity activity) {
        SessionFilterFragment fragment = new SessionFilterFragment();
        Bundle bundle = new Bundle();
        // Copies go into the bundle, so changes made in the dialog never alter these fields until
        // Done hands back new sets.
        bundle.putParcelable(SessionFilterFragment.DATA_TRACK, Parcels.wrap(new HashSet<>(sessionTracksSelected)));
        bundle.putParcelable(SessionFilterFragment.DATA_TOPIC, Parcels.wrap(new HashSet<>(sessionTopicsSelected)));
        bundle.putParcelable(SessionFilterFragment.DATA_TYPE, Parcels.wrap(new HashSet<>(sessionTypesSelected)));
        bundle.putString(SessionFilterFragment.LABEL_TRACK, sessionTrackLabel);
        bundle.putString(SessionFilterFragment.LABEL_TOPIC, sessionTopicLabel);
        bundle.putString(SessionFilterFragment.LABEL_TYPE, sessionTypeLabel);
        fragment.setArguments(bundle);
        // The list replaces its sets when Done or Clear is pressed; keeping the new ones here
        // makes the next dialog open with them.
        fragment.setButtonClickHandler(new SessionFilterFragment.ButtonClickHandler() {
            @Override
            public void onDoneBtnClicked(SessionFilterFragment sessionFilterFragment, ArrayList<String> sessionKeySelected,
                                         HashSet<String> trackSelected, HashSet<String> topicSelected, HashSet<String> typeSelected) {
                // Stored before forwarding, so a dialog opened again from the list's handler
                // already sees the new selections.
                sessionTracksSelected = trackSelected;
                sessionTopicsSelected = topicSelected;
                sessionTypesSelected = typeSelected;
                buttonClickHandler.onDoneBtnClicked(sessionFilterFragment, sessionKeySelected, trackSelected, topicSelected, typeSelected);
            }
        });
        fragment.show(activity.getFragmentManager(), "SessionFilterFragment");
    }
}
