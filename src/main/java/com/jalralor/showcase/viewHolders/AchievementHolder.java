/*
 * Caches the four child views of an achievement row (the combined allowance and completed text,
 * the name, the points and a gold star image), so binding code can fill them without searching the
 * layout again. Every lookup runs once in the constructor, and only getters are exposed, so the
 * references stay fixed for the holder's life.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class AchievementHolder extends RecyclerView.ViewHolder {
    TextView textViewAchievementAllowanceAndCompleted;
    TextView textViewAchivementName;
    TextView textViewAchievementPoints;
    ImageView imageViewGoldStar;

    public AchievementHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout lacks an id, so the row layout must
        // contain all four ids or the matching getters hand back null.
        textViewAchievementAllowanceAndCompleted = (TextView) itemView.findViewById(R.id.textView_achievement_allowance_and_completed);
        textViewAchivementName = (TextView) itemView.findViewById(R.id.textView_achievement_name);
        textViewAchievementPoints = (TextView) itemView.findViewById(R.id.textView_achievement_points);
        imageViewGoldStar = (ImageView) itemView.findViewById(R.id.imageView_gold_star);
    }

    public TextView getTextViewAchievementAllowanceAndCompleted() {
        return textViewAchievementAllowanceAndCompleted;
    }

    public TextView getTextViewAchivementName() {
        return textViewAchivementName;
    }

    public TextView getTextViewAchievementPoints() {
        return textViewAchievementPoints;
    }

    public ImageView getImageViewGoldStar() {
        return imageViewGoldStar;
    }
}
