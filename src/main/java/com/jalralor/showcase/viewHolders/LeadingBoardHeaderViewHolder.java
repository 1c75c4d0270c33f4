/*
 * Caches the header views of the leaderboard list and wires the game detail text to open the game
 * screen. A click checks connectivity first. It then either starts the GamingWebview activity or
 * asks the hosting activity to show a no-connection dialog.
 */
package com.jalralor.showcase.viewHolders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.gaming.GamingWebview;
import com.jalralor.showcase.utils.InternetHelper;

public class LeadingBoardHeaderViewHolder  extends RecyclerView.ViewHolder {
    TextView textViewGameDetail;
    ImageView imageViewStartGameIcon;
    View layoutStartGame;
    Context context;

    public LeadingBoardHeaderViewHolder(View itemView) {
        super(itemView);
       // The item view's context is stored once for the click handler. The offline branch casts it
       // to MainActivity, so this holder must be created inside a MainActivity, or an offline
       // click throws ClassCastException.
       context=itemView.getContext();
        textViewGameDetail=(TextView)itemView.findViewById(R.id.textView_game_detail);
        imageViewStartGameIcon=(ImageView)itemView.findViewById(R.id.imageView_start_game_icon);
        // The start layout and the start icon get no listener here; only the detail text is
        // clickable through this holder.
        layoutStartGame=itemView.findViewById(R.id.layout_start_game);

        textViewGameDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetHelper.isInternetAccessible(context)) {

                    Context context2 = view.getContext();
                    Intent intent = new Intent(context2, GamingWebview.class);
                    context2.startActivity(intent);

                } else {
                    ((MainActivity) context).createAlertDialog("no_connection");
                }

            }
        });
    }

    public TextView getTextViewGameDetail() {
        return textViewGameDetail;
    }

    public ImageView getImageViewStartGameIcon() {
        return imageViewStartGameIcon;
    }

    public View getLayoutStartGame() {
        return layoutStartGame;
    }

}
