/*
 * Shows alert notifications in a RecyclerView. Each ShowNotification in the list given to the
 * constructor is bound into an inflated view_client_message row. A row shows the sender as name, a
 * relative time label, a fixed app icon as photo and the message as text. The adapter reads the
 * caller's list directly, so the adapter and getClientMessagesList share one instance.
 */
package com.jalralor.showcase.notification.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.custom.ShowMessageProfileView;
import com.jalralor.showcase.notification.ShowNotification;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    Context mContext;
    ArrayList<ShowNotification> mClientMessages;

   public NotificationAdapter(Context context, ArrayList<ShowNotification> clientMessages){
       mContext = context;
       mClientMessages = clientMessages;
   }


    /**
     * Caches the three row views once per inflated row, so binding needs no further view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView uploadedImageIv;
        TextView contentTv;
        ShowMessageProfileView profileSMPv;

        ViewHolder(View itemView) {
            super(itemView);
            profileSMPv = itemView.findViewById(R.id.view_client_message_smp_profile);
            uploadedImageIv = itemView.findViewById(R.id.view_client_message_iv_image);
            contentTv = itemView.findViewById(R.id.view_client_message_tv_content);
        }
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the layout params from the XML still apply.
        View view = inflater.inflate(R.layout.view_client_message, parent, false);
        NotificationAdapter.ViewHolder viewHolder = new NotificationAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mClientMessages.size();
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.ViewHolder holder, final int position) {
        ShowNotification clientMessage = mClientMessages.get(position);
        holder.profileSMPv.setName(clientMessage.getNotificationSender());
        // Formatter.getHowManyMinsBefore turns the stored date string into the label shown beside
        // the name.
        String timeLabel = Formatter.getHowManyMinsBefore(clientMessage.getNotificationDate());
        holder.profileSMPv.setTime(timeLabel);
        holder.profileSMPv.setProfilePhoto(R.drawable.icon512);
        holder.contentTv.setText(clientMessage.getNotificationMessage());

    }

    /**
     * Returns the adapter's own list, not a copy. A caller that changes it must notify the adapter
     * before the RecyclerView shows the change.
     */
    public ArrayList<ShowNotification> getClientMessagesList(){
        return mClientMessages;
    }

}
