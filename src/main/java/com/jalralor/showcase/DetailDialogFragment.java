/*
 * Sizes a title-less dialog fragment by device class. onCreate picks the no-title style before the
 * dialog is built, and onStart, once the dialog window exists, stretches it to the whole screen on
 * a phone or to 80% of each screen dimension on a tablet.
 */
package com.jalralor.showcase;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the detail and filter screens. Shown with show(), it is a dialog without a title bar
 * that fills the screen on a phone and most of it on a tablet; added to a container by a
 * fragment transaction, DialogFragment shows it embedded like any fragment.
 */
public class DetailDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, before DialogFragment creates its dialog, or the style does
        // not apply; theme 0 leaves the theme choice to DialogFragment.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Skipped when the fragment is embedded as a plain fragment, because then there is no
        // dialog window to size.
        if (getShowsDialog() && dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                if (getResources().getBoolean(R.bool.isTablet)) {
                    // For example, a 1600x2560 tablet gets a 1280x2048 window; the int cast
                    // truncates the float product toward zero.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8f);
                    window.setLayout(width, height);
                } else {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }
}
