/*
 * Lists one row per direct-message conversation, bound from the ShowNotification entries that
 * getUserConversation builds. Each row shows the partner's name, the latest message, a relative
 * time and a profile image found from the partner's key. Tapping a row opens UserMessageFragment
 * for that partner. The list passed in is the one the adapter reads and clearAll empties.
 */
package com.jalralor.showcase.notification.directMessages;

import android.app.Activity;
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
import com.jalralor.showcase.userMessages.UserMessageFragment;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;

public class DirectMessageAdapter extends RecyclerView.Adapter<DirectMessageAdapter.ViewHolder> {
    Context mContext;

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView uploadedImageIv;
        TextView contentTv;
        ShowMessageProfileView profileSMPv;
       View itemView;
        ViewHolder(View itemView) {
            super(itemView);
            profileSMPv = itemView.findViewById(R.id.view_client_message_smp_profile);
            uploadedImageIv = itemView.findViewById(R.id.view_client_message_iv_image);
            contentTv = itemView.findViewById(R.id.view_client_message_tv_content);
            // Keeps a reference to the row root so onBindViewHolder can attach the click listener
            // to it.
            this.itemView = itemView;
        }
    }

    ArrayList<ShowNotification> mDirectMessages;
    public DirectMessageAdapter(Context context, ArrayList<ShowNotification> directMessages){
        mContext = context;
        mDirectMessages = directMessages;
    }

    /**
     * Empties the shared list in place; the caller must notify the adapter before the RecyclerView
     * redraws.
     */
    public void clearAll(){
        mDirectMessages.clear();
    }


    @Override
    public DirectMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_client_message, parent, false);
        DirectMessageAdapter.ViewHolder viewHolder = new DirectMessageAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDirectMessages.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ShowNotification directMessage = mDirectMessages.get(position);
        // The image is looked up by the partner's key from getNotificationSenderKey, not by the
        // displayed name.
        String imageKey = Image.getInstance(mContext).getCrmImage(directMessage.getNotificationSenderKey());


        holder.profileSMPv.setName(directMessage.getNotificationSender());
        holder.contentTv.setText(directMessage.getNotificationMessage());
        String timeLabel = Formatter.getHowManyMinsBefore(directMessage.getNotificationDate());
        holder.profileSMPv.setTime(timeLabel);
        // Holders are recycled, so the listener is set again on every bind to point at the entry
        // now at this position. directMessage is final so the listener can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the constructor's context to be an Activity. The fragment is
                // shown through the framework FragmentManager from Activity.getFragmentManager.
                UserMessageFragment.newInstance(directMessage.getNotificationSender(),directMessage.getNotificationSenderKey()).show(((Activity) mContext).getFragmentManager(), "UserMessageFragment");
            }
        });

        holder.profileSMPv.setProfilePhoto(imageKey);
    }
    public ArrayList<ShowNotification> getDirectMessagesList(){
        return mDirectMessages;
    }

}
