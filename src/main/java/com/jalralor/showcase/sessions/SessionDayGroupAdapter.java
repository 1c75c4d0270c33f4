/*
 * Shows a horizontal list of session day groups as cards, one of which is highlighted as selected,
 * and reports taps back to the hosting fragment. The fragment passed to the constructor must
 * implement SessionDateAdapterCallback, since it is cast once and kept as the listener.
 * selectedPos is shared between binding and the click handler. Binding paints the card at
 * selectedPos with the theme's top colour and white text, and every other card white with black
 * text. A tap moves selectedPos, redraws the old and new cards, and then passes the tapped group
 * to the listener.
 */
package com.jalralor.showcase.sessions;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;

import java.util.List;

public class SessionDayGroupAdapter extends RecyclerView.Adapter<SessionDayGroupAdapter.ViewHolder>{

    private SessionDateAdapterCallback listener;

    private Context context;
    private Theme theme;
    /**
     * Index of the highlighted card. It starts at 0, so the first card shows as selected before
     * any tap. updateList does not reset it, so if a shorter list is supplied and the index is
     * past the end, no card is highlighted.
     */
    private int selectedPos = 0;
    private List<SessionGroupDay> sessionGroupDayList;

    public interface SessionDateAdapterCallback{
        void selected(SessionGroupDay sessionGroupDay);
    }

    public SessionDayGroupAdapter(Context context, List<SessionGroupDay> sessionGroupDayList, Fragment fragment) {

        this.sessionGroupDayList = sessionGroupDayList;
        this.context = context;
        theme = Theme.getInstance(context);

        try {
            // A fragment that does not implement the callback fails here, and the error is
            // rethrown with a clearer message. A null fragment passes the cast and leaves listener
            // null.
            listener = (SessionDateAdapterCallback) fragment;

        } catch(ClassCastException e) {
            throw new ClassCastException("fragment must implement AdapterCallback.");
        }

    }

    @Override
    public int getItemCount() {
        return sessionGroupDayList.size();
    }

    @Override
    public SessionDayGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_session_date,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list reference and rebinds every visible card, keeping the current selectedPos.
     */
    public void updateList(List<SessionGroupDay> sessionGroupDayList){
        this.sessionGroupDayList = sessionGroupDayList;
        notifyDataSetChanged();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final SessionGroupDay sessionGroupDay = sessionGroupDayList.get(position);

        if(selectedPos == position){
            holder.cardView.setBackgroundColor(theme.getThemeColorTop());
            holder.sessionDateLabel.setTextColor(Color.WHITE);
        }else{
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.customWhite));
            holder.sessionDateLabel.setTextColor(Color.BLACK);
        }

        // equalsIgnoreCase means a day value of "display all" in any case also gets the fixed
        // "Display All" text instead of its label.
        if (sessionGroupDay.getSessionDay().equalsIgnoreCase("Display All")){
            holder.sessionDateLabel.setText("Display All");
        }else {
            holder.sessionDateLabel.setText(sessionGroupDay.getSessionDayLabel());
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Notifying the old index first makes that card rebind with the unselected
                    // colours. The new index is then notified so its card rebinds with the
                    // highlight.
                    notifyItemChanged(selectedPos);
                    selectedPos = position;
                    notifyItemChanged(selectedPos);
                    listener.selected(sessionGroupDay);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });

        // Content Description
        String contentDescription;
        // For a label "Monday" this gives "MondaySessions", which the check below turns into
        // "Display MondaySessions". A label already starting with "Display " is left unprefixed.
        contentDescription = sessionGroupDay.getSessionDayLabel() + "Sessions";

        if(!contentDescription.startsWith("Display ")){
            contentDescription = "Display "+contentDescription;
        }

        holder.cardView.setContentDescription(contentDescription);

    }

    /**
     * Holds the label and card views, looked up once per inflated card so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView sessionDateLabel;
        CardView cardView;

        ViewHolder(View view){
            super(view);

            sessionDateLabel = view.findViewById(R.id.session_date_title_date_list_session_list_fragment);
            cardView = view.findViewById(R.id.card_view_session_date_list_session_list_fragment);

        }

    }

}
