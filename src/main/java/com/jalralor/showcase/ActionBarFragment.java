/*
 * Base fragment that drives MainActivity's custom action bar from three arguments: a title, a
 * previous title and a planner flag. When its view is created it shows the back button and writes
 * the title into each visible home, planner or event title view. When the view is destroyed it
 * writes the previous title back the same way. A back-stack listener added in onCreate refocuses
 * the view and notifies MainActivity, and onDestroy removes it. Several methods cast the host
 * activity to MainActivity without checking.
 */
package com.jalralor.showcase;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalralor.showcase.obj.root.RootObject;

public class ActionBarFragment extends Fragment implements MyDialogListener {

	public static final String TITLE = "TITLE";
	public static final String PREVIOUS_TITLE = "PREVIOUS_TITLE";
	public static final String FROM_MY_PLANNER = "FROM_MY_PLANNER";

	// the fragment initialization parameters
	private String title;
	private String previousTitle;

	/**
	 * Read from the FROM_MY_PLANNER argument; stays false when no arguments are supplied.
	 */
	private boolean isFromPlanner = false;

	View view;

	/**
	 * Kept so that onDestroy can unregister the same listener instance that onCreate added.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			title = getArguments().getString(TITLE);
			previousTitle = getArguments().getString(PREVIOUS_TITLE);
			isFromPlanner = getArguments().getBoolean(FROM_MY_PLANNER);
		}

		// Runs on any back-stack change in this fragment manager. It puts focus back on this
		// fragment's view if the view exists, then calls clickOnActionbar when the host is a
		// MainActivity.
		getFragmentManager().addOnBackStackChangedListener(backStackListener =
				new FragmentManager.OnBackStackChangedListener() {
					public void onBackStackChanged() {
						if ( getView() != null ) {
							getView().setFocusableInTouchMode(true);
							getView().requestFocus();
						}


						if (getActivity() instanceof MainActivity) {
							((MainActivity) getActivity()).clickOnActionbar();
						}
					}
				});

		// Every fragment of this type hides the right custom button at creation; this goes through
		// a cast to MainActivity.
		displayCustomButtonRight(false);

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((MainActivity) getActivity()).displayBackButton(true);

		// An empty or missing title leaves the bar unchanged. Otherwise each title view that is
		// currently visible gets the text, so more than one can be updated.
		if (!TextUtils.isEmpty(title)
				&& ((MainActivity) getActivity()).getCustomActionBar() != null) {

			if (((MainActivity) getActivity()).getCustomActionBarHomeTitle().getVisibility() == View.VISIBLE)
				((MainActivity) getActivity()).updateActionBarHomeTitle(title);

			if (((MainActivity) getActivity()).getCustomActionBarPlannerTitle().getVisibility() == View.VISIBLE)
				((MainActivity) getActivity()).updateActionBarPlannerTitle(title);

			if (((MainActivity) getActivity()).getCustomActionBarEventTitle().getVisibility() == View.VISIBLE)
				((MainActivity) getActivity()).updateActionBarEventTitle(title);
		}

		this.view = view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d("Fragment", "is onStart");
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("Fragment", "is onResume");
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d("Fragment", "is onPause");
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d("Fragment", "is onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Mirrors onViewCreated: with no previous title or no custom action bar, nothing is
		// restored.
		if (TextUtils.isEmpty(previousTitle))
			return;

		if (((MainActivity) getActivity()).getCustomActionBar() == null)
			return;

		if (((MainActivity) getActivity()).getCustomActionBarHomeTitle().getVisibility() == View.VISIBLE)
			((MainActivity) getActivity()).updateActionBarHomeTitle(previousTitle);

		if (((MainActivity) getActivity()).getCustomActionBarPlannerTitle().getVisibility() == View.VISIBLE)
			((MainActivity) getActivity())
					.updateActionBarPlannerTitle(previousTitle);

		if (((MainActivity) getActivity()).getCustomActionBarEventTitle().getVisibility() == View.VISIBLE)
			((MainActivity) getActivity()).updateActionBarEventTitle(previousTitle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getFragmentManager().removeOnBackStackChangedListener(backStackListener);

		Log.d("Fragment", "is Destroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();

		Log.d("Fragment", "is onDetach");
	}

	public String getPreviousTitle() {
		return previousTitle;
	}

	public boolean isFromPlanner() {
		return isFromPlanner;
	}

	public String getTitle() {
		return title;
	}

	public void displayCustomButtonRight(boolean b) {
		((MainActivity) getActivity()).displayCustomButtonRight(b);
	}



	@Override
	public void OnCloseDialog() {

	}

	@Override
	public void OnCloseDialog(RootObject rootObject) {

	}
}
