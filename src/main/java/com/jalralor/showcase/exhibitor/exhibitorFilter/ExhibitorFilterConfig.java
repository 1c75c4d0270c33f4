/*
 * Stores the category titles and the current selection, and builds a fresh ExhibitorFilterFragment
 * with copies of both in its arguments each time it is opened. The fragment's Done and Clear go
 * through a wrapper that first saves the returned set as the new selection and then forwards it to
 * the handler from the constructor. The result is that the next dialog opens with the last
 * selection.
 */
package com.jalralor.showcase.exhibitor.exhibitorFilter;

import android.app.Activity;
import android.os.Bundle;

import com.jalralor.showcase.exhibitor.ExhibitorListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds what the exhibitor filter dialog needs (category titles and the titles ticked so far) and
 * opens the dialog from MainActivity's right-hand button. Done and Clear go to the list fragment;
 * the ticked titles they carry are kept here too, so the next opening shows them.
 */
public class ExhibitorFilterConfig {

    /**
     * Receives Done and Clear after the selection has been stored; this handler is expected to
     * dismiss the dialog.
     */
    private final ExhibitorFilterFragment.ButtonClickHandler buttonClickHandler;
    private HashSet<String> checkedFilterOptions = new HashSet<>();
    private HashMap<ExhibitorListFragment.ExhibitorCategoryTemp, List<String>> categoryExhibitorsMap = new HashMap<>();
    private ArrayList<String> categoryNames = new ArrayList<>();

    public ExhibitorFilterConfig(ExhibitorFilterFragment.ButtonClickHandler buttonClickHandler) {
        this.buttonClickHandler = buttonClickHandler;
    }

    public void setCheckedFilterOptions(HashSet<String> checkedFilterOptions) {
        // A null selection is replaced by an empty set, so openFilterDialog can always copy it.
        this.checkedFilterOptions = checkedFilterOptions != null ? checkedFilterOptions : new HashSet<String>();
    }

    public void setCategoryExhibitorsMap(HashMap<ExhibitorListFragment.ExhibitorCategoryTemp, List<String>> categoryExhibitorsMap) {
        this.categoryExhibitorsMap = categoryExhibitorsMap;
    }

    public void setCategoryNames(ArrayList<String> categoryNames) {
        // A null list becomes empty, and the dialog then shows its empty-list text.
        this.categoryNames = categoryNames != null ? categoryNames : new ArrayList<String>();
    }

    public void openFilterDialog(Activity activity) {
        ExhibitorFilterFragment fragment = new ExhibitorFilterFragment();
        Bundle bundle = new Bundle();
        // Bundles need ArrayLists, so both values are copied. The dialog therefore works on its
        // own lists and not on this object's fields.
        bundle.putStringArrayList(ExhibitorFilterFragment.DATA_CATEGORY_NAMES, new ArrayList<>(categoryNames));
        bundle.putStringArrayList(ExhibitorFilterFragment.DATA_CHECKED, new ArrayList<>(checkedFilterOptions));
        fragment.setArguments(bundle);
        // This wraps the outer handler so the selection is saved here before it is forwarded.
        fragment.setButtonClickHandler(new ExhibitorFilterFragment.ButtonClickHandler() {
            @Override
            public void onDoneBtnClicked(ExhibitorFilterFragment filterFragment, HashSet<String> checked) {
                // The set from the fragment is stored directly, and the next opening copies it
                // again.
                checkedFilterOptions = checked;
                buttonClickHandler.onDoneBtnClicked(filterFragment, checked);
            }

            @Override
            public void onClearBtnClicked(ExhibitorFilterFragment filterFragment, HashSet<String> checked) {
                checkedFilterOptions = checked;
                // Clear sends an empty set, so the next opening shows nothing ticked.
                buttonClickHandler.onClearBtnClicked(filterFragment, checked);
            }
        });
        // The dialog is shown through the activity's platform FragmentManager.
        fragment.show(activity.getFragmentManager(), "Dialog Fragment");
    }
}
