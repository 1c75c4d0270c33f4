/*
 * Dialog that shows one checkbox per category title, taken from its arguments, with the titles
 * named in DATA_CHECKED ticked. The adapter and the fragment share a single selection set, so each
 * tick updates it at once. Done and Clear pass a copy of the selection, or an empty set, to the
 * handler, or simply dismiss when there is no handler. The handler is not kept in the arguments,
 * so it must be set again whenever the dialog is rebuilt.
 */
package com.jalralor.showcase.exhibitor.exhibitorFilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Checkbox list of exhibitor product-category titles. Done hands the ticked titles to the
 * handler, Clear hands an empty set; the handler dismisses the dialog.
 */
public class ExhibitorFilterFragment extends DetailDialogFragment {
    /**
     * Argument keys; both values are ArrayLists of strings.
     */
    public static final String DATA_CATEGORY_NAMES = "DATA_CATEGORY_NAMES";
    public static final String DATA_CHECKED = "DATA_CHECKED";

    private ButtonClickHandler buttonClickHandler;
    private final ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * The same set object is handed to the adapter, so a click there changes what Done returns.
     */
    private final HashSet<String> checkedFilterOptions = new HashSet<>();

    public interface ButtonClickHandler {
        void onDoneBtnClicked(ExhibitorFilterFragment filterFragment, HashSet<String> checkedFilterOptions);

        void onClearBtnClicked(ExhibitorFilterFragment filterFragment, HashSet<String> checkedFilterOptions);
    }

    /**
     * Dialog fragments can be recreated through this constructor, so all data must come in through
     * the arguments.
     */
    public ExhibitorFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibitor_filter, container, false);
        final ExhibitorFilterFragment filterFragment = this;

        // Both collections are cleared before being refilled, so a view created again from the
        // same arguments does not hold duplicate titles.
        categoryNames.clear();
        checkedFilterOptions.clear();
        if (getArguments() != null) {
            ArrayList<String> names = getArguments().getStringArrayList(DATA_CATEGORY_NAMES);
            if (names != null) {
                categoryNames.addAll(names);
            }
            ArrayList<String> checked = getArguments().getStringArrayList(DATA_CHECKED);
            if (checked != null) {
                checkedFilterOptions.addAll(checked);
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.listview_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new OptionAdapter(categoryNames, checkedFilterOptions));

        TextView emptyTextView = view.findViewById(R.id.textView_empty_list_fragment);
        // The empty-list text shows only when there are no titles at all.
        emptyTextView.setVisibility(categoryNames.isEmpty() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.textview_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickHandler != null) {
                    // A copy is handed over, so the handler's set does not change if the dialog
                    // gets further clicks before it closes.
                    buttonClickHandler.onDoneBtnClicked(filterFragment, new HashSet<>(checkedFilterOptions));
                } else {
                    // With no handler, Done only closes the dialog and the selection is lost.
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.textview_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local set is cleared as well, but the visible checkboxes are not redrawn.
                checkedFilterOptions.clear();
                if (buttonClickHandler != null) {
                    // A new empty set is passed, not the cleared shared one.
                    buttonClickHandler.onClearBtnClicked(filterFragment, new HashSet<String>());
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    public void setButtonClickHandler(ButtonClickHandler buttonClickHandler) {
        this.buttonClickHandler = buttonClickHandler;
    }

    /**
     * One checkbox per title; a click adds or removes the title in the shared selection set.
     */
    private static class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
        private final List<String> titles;
        private final HashSet<String> selected;

        /**
         * This stores the list and the set as given and does not copy them, so changes on both
         * sides are shared.
         */
        OptionAdapter(List<String> titles, HashSet<String> selected) {
            this.titles = titles;
            this.selected = selected;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_exhibitor_filter_option, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final String title = titles.get(position);
            holder.checkBox.setText(title);
            // The check state is set before the listener; with a click listener, setChecked during
            // bind never changes the set.
            holder.checkBox.setChecked(selected.contains(title));
            // A new listener is set on every bind, so a recycled view always acts for its current
            // title.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the checkbox has already toggled, so isChecked is
                    // the new state.
                    if (holder.checkBox.isChecked()) {
                        selected.add(title);
                    } else {
                        selected.remove(title);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final CheckBox checkBox;

            ViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkbox_exhibitor_filter_option);
            }
        }
    }
}
