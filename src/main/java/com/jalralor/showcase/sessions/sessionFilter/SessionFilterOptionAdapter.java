package com.jalralor.showcase.sessions.sessionFilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Shows one checkbox per option and writes checks straight into the caller's selection set, which
 * is shared rather than copied.
 */
public class SessionFilterOptionAdapter extends RecyclerView.Adapter<SessionFilterOptionAdapter.ViewHolder> {
    private ArrayList<SessionFilterOption> mSessionFilterOptions;
    private Context mContext;
    private HashSet<String> mFilterOptionsSelected;

    // Pass in the filter options and the selected keys into the constructor
    SessionFilterOptionAdapter(ArrayList<SessionFilterOption> sessionFilterOptions, HashSet<String> filterOptionsSelected, Context context) {
        this.mSessionFilterOptions = sessionFilterOptions;
        this.mFilterOptionsSelected = filterOptionsSelected;
        this.mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public SessionFilterOptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.view_filter_option, parent, false);

        // Return a new holder instance
        SessionFilterOptionAdapter.ViewHolder viewHolder = new SessionFilterOptionAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final SessionFilterOptionAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        final SessionFilterOption sessionFilterOption = mSessionFilterOptions.get(position);

        // Set item views based on the data model
        viewHolder.filterOptionChx.setText(sessionFilterOption.getTitle());
        // Both branches are set explicitly because recycled holders keep the previous row's
        // checked state.
        if(mFilterOptionsSelected.contains(sessionFilterOption.getKey_id())) {
            viewHolder.filterOptionChx.setChecked(true);
        } else {
            viewHolder.filterOptionChx.setChecked(false);
        }

        final CheckBox checkBox = viewHolder.filterOptionChx;

        // The listener is replaced on every bind so it captures this row's option. It reads the
        // checkbox after the click has toggled it, so add or remove follows the new state.
        viewHolder.filterOptionChx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()) {
                    mFilterOptionsSelected.add(sessionFilterOption.getKey_id());
                } else {
                    mFilterOptionsSelected.remove(sessionFilterOption.getKey_id());
                }
            }
        });
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return mSessionFilterOptions.size();
    }

    /**
     * Does not notify observers; the caller must call notifyDataSetChanged afterwards.
     */
    public void resetList(ArrayList<SessionFilterOption> sessionFilterOptions) {
        this.mSessionFilterOptions = sessionFilterOptions;
    }

    public ArrayList<SessionFilterOption> getList() {
        return mSessionFilterOptions;
    }

    /**
     * Keeps the reference and mutates it on clicks, so the fragment's set reflects every change.
     */
    public void setFilterOptionsSelected(HashSet<String> filterOptionsSelected) {
        this.mFilterOptionsSelected = filterOptionsSelected;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder extends RecyclerView.ViewHolder{
        // View item
        CheckBox filterOptionChx;

        ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used to access the context from any ViewHolder instance.
            super(itemView);

            // Bind View item
            filterOptionChx = (CheckBox) itemView.findViewById(R.id.view_filter_option_chx_item);
        }
    }
}
