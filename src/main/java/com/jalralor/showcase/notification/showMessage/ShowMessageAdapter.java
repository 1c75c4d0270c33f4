/*
 * RecyclerView adapter for the show feed that works on the list passed in, not a copy, so the
 * caller changes that list and then notifies the adapter. A null entry gets its own view type and
 * is drawn as a centered progress bar, which lets the caller add and remove a loading row. Message
 * rows fill a profile view, the text, a like toggle and the comment count. User taps go to the
 * ShowMessageClickListener with one of the ACTION constants.
 */
package com.jalralor.showcase.notification.showMessage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.custom.ShowMessageActionView;
import com.jalralor.showcase.custom.ShowMessageProfileView;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;

/**
 * Rows of the show feed: sender, time, text, a like toggle with its count and the comment count.
 * A null entry is drawn as the loading footer.
 */
public class ShowMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sent as actionType to the listener.
     */
    public static final int ACTION_LIKE = 10;
    public static final int ACTION_UNLIKE = 20;
    public static final int ACTION_COMMENT = 30;

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_LOADING = 1;

    private final ArrayList<ShowMessage> showMessages;
    private final Activity activity;
    private final ShowMessageClickListener listener;

    public ShowMessageAdapter(ArrayList<ShowMessage> showMessages, Activity activity, ShowMessageClickListener listener) {
        this.showMessages = showMessages;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every null element, wherever it sits in the list, is drawn as the loading row.
        return showMessages.get(position) == null ? TYPE_LOADING : TYPE_MESSAGE;
    }

    @Override
    public int getItemCount() {
        return showMessages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the frame.
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_show_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof MessageViewHolder)) {
            return;
        }
        final MessageViewHolder messageHolder = (MessageViewHolder) holder;
        final ShowMessage message = showMessages.get(position);

        messageHolder.profile.setName(message.getNotificationSender());
        messageHolder.profile.setTime(Formatter.getHowManyMinsBefore(message.getNotificationDate()));
        messageHolder.profile.setProfilePhoto(Image.getInstance(activity).getCrmImage(message.getNotificationSenderKey()));
        messageHolder.content.setText(message.getNotificationMessage());
        messageHolder.like.setActive(message.getIsMessageLiked());
        // Counts are kept as strings; toInt turns null, empty or unparsable ones into 0.
        messageHolder.like.setCount(toInt(message.getNumberOfLikes()));
        int comments = toInt(message.getNumberOfComments());
        // Only exactly one gets the singular, so 0 shows "0 comments".
        messageHolder.comments.setText(comments == 1 ? "1 comment" : comments + " comments");

        // Listeners are set again on every bind, so a recycled holder acts on the message now
        // bound to it.
        messageHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since rows may have moved after binding; it
                // can be RecyclerView.NO_POSITION when the position is not known.
                int adapterPosition = messageHolder.getAdapterPosition();
                boolean liked = !messageHolder.like.isActive();
                // The toggle and the message object change before the listener runs. The shown
                // count is not changed here, and the listener receives the like view itself.
                messageHolder.like.setActive(liked);
                message.setIsMessageLiked(liked);
                listener.onItemClick(messageHolder.like, adapterPosition, message.getNotificationKey(), liked ? ACTION_LIKE : ACTION_UNLIKE);
            }
        });
        messageHolder.comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, messageHolder.getAdapterPosition(), message.getNotificationKey(), ACTION_COMMENT);
            }
        });
    }

    private static int toInt(String value) {
        try {
            // Trims first, so " 12 " gives 12, while "abc" throws inside and gives 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Looks up the four child views once per inflated row, so binding does no findViewById.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final ShowMessageProfileView profile;
        final TextView content;
        final ShowMessageActionView like;
        final TextView comments;

        MessageViewHolder(View itemView) {
            super(itemView);
            profile = itemView.findViewById(R.id.view_show_message_profile);
            content = itemView.findViewById(R.id.view_show_message_content);
            like = itemView.findViewById(R.id.view_show_message_like);
            comments = itemView.findViewById(R.id.view_show_message_comments);
        }
    }

    public interface ShowMessageClickListener {
        /**
         * @param actionType 10 like, 20 unlike, 30 comment; for 10 and 20 the view is the
         *                   ShowMessageActionView
         */
        void onItemClick(View view, int position, String messageKey, int actionType);
    }
}
