/*
 * Caches the views of a leaderboard row: name, score and rank texts, a profile picture and a fill
 * layout. Each is found once in the constructor and exposed only by getters, so the references
 * stay fixed.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class LeadingBoardViewHolder extends RecyclerView.ViewHolder {
    TextView textViewName;
    TextView textViewScore;
    TextView textViewRank;
    ImageView profilePicture;
    LinearLayout fillLayout;

    public LeadingBoardViewHolder(View itemView) {
        super(itemView);

        textViewName=(TextView)itemView.findViewById(R.id.textView_name);
        textViewScore=(TextView)itemView.findViewById(R.id.textView_score);
        textViewRank=(TextView)itemView.findViewById(R.id.textView_rank);
        profilePicture=(ImageView)itemView.findViewById(R.id.imageView_profile);
        // The fill layout is returned as a LinearLayout for callers to size or fill; the holder
        // itself sets nothing on it.
        fillLayout=(LinearLayout)itemView.findViewById(R.id.fill_layout);

    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public TextView getTextViewScore() {
        return textViewScore;
    }

    public TextView getTextViewRank() {
        return textViewRank;
    }

    public ImageView getProfilePicture() {
        return profilePicture;
    }

    public LinearLayout getFillLayout() {
        return fillLayout;
    }
}
