/*
 * Caches the views of the achievements header: count, score and rank texts, a gold star image, a
 * linear layout holding the achievement list, and a toggle button. Every lookup runs once in the
 * constructor, and only getters are exposed.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class AchievementsHeaderHolder extends RecyclerView.ViewHolder {
    TextView textViewAchievementCount;
    TextView textViewScore;
    TextView textViewRank;
    ImageView imageViewGoldStar;
    LinearLayout linearLayout;
    Button buttomAchievementsToggle;

    public AchievementsHeaderHolder(View itemView) {
        super(itemView);
        textViewAchievementCount = (TextView) itemView.findViewById(R.id.textView_achievements_count);
        textViewScore = (TextView) itemView.findViewById(R.id.textView_achievements_score);
        textViewRank = (TextView) itemView.findViewById(R.id.textView_achievements_rank);
        imageViewGoldStar = (ImageView) itemView.findViewById(R.id.imageView_gold_star);
        // The list container and the toggle button are returned as plain widgets, and this holder
        // sets no listener and adds no children, so filling the container and handling the button
        // happen in whatever code uses the holder.
        linearLayout=(LinearLayout) itemView.findViewById(R.id.achievement_list);
        buttomAchievementsToggle=(Button)itemView.findViewById(R.id.button_achievement_toggle);
    }

    public TextView getTextViewAchivementCount() {
        return textViewAchievementCount;
    }

    public TextView getTextViewScore() {
        return textViewScore;
    }

    public TextView getTextViewRank() {
        return textViewRank;
    }

    public ImageView getImageViewGoldStar() {
        return imageViewGoldStar;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public Button getButtomAchievementsToggle() {
        return buttomAchievementsToggle;
    }
}
