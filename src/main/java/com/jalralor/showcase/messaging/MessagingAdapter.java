/*
 * Binds a mixed list of RootObject items to a RecyclerView, where each item's getObjectId value is
 * its view type. onCreateViewHolder uses that type to pick a layout and holder class, and
 * onBindViewHolder uses the same type to cast the holder and the item and fill the views. Most
 * taps do not act inside the adapter. They write a numeric callback type onto the tapped item and
 * pass the item to AdapterCallback, which is the hosting activity or a fragment. Conversation
 * summary rows are the exception: a tap starts PrivateConversationActivity. The adapter also reads
 * the signed-in user's badge ID from KeyKeeper and looks up user key IDs in the local SQLite
 * database, so it can choose whose avatar and name to show.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardDetailViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardMenuViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardParticipantCountViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardParticipantViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DiscussionBoardViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.DividerDateViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.FirestoreMessageLastViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.ListDividerViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.ListTitleViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.MessageBubbleViewHolder;
import com.jalralor.showcase.messaging.messagingViewHolders.SearchBarViewHolder;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.DiscussionBoardMenu;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipant;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipantCount;
import com.jalralor.showcase.messaging.obj.DividerDate;
import com.jalralor.showcase.messaging.obj.ListTitle;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.messaging.obj.SearchBar;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationActivity;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.DebouncedOnClickListener;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.utils.UserBadgeId;
import com.jalralor.showcase.viewHolders.DefaultViewHolder;
import com.jalralor.showcase.webservices.type.Image;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Item objects are changed in place: handlers set the callback type on the very object they
 * dispatch. The receiver must read that field from the object it gets, and a later tap overwrites
 * it.
 */
public class MessagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MessagingAdapter";
    /**
     * Used as the Glide context, for resources and system services, to start activities and to
     * check focus. If it is null, binding returns before touching any view.
     */
    private Activity activity;
    /**
     * Adapter positions index straight into this list. The constructor keeps the caller's list
     * object rather than a copy, so the caller's later changes show up after a notify call.
     */
    private ArrayList<RootObject> objList;
    /**
     * Receives every item a user acts on, apart from conversation summary taps, which start an
     * activity instead.
     */
    private AdapterCallback adapterCallback;
    /**
     * Supplies the signed-in user's badge ID, which the recipient helpers compare against message
     * receivers to find the other party.
     */
    private KeyKeeper keyKeeper;


    /**
     * The activity must implement AdapterCallback. Otherwise the cast below throws
     * ClassCastException as soon as the adapter is constructed.
     */
    public MessagingAdapter(Activity activity, ArrayList<RootObject> objList) {
        this.activity = activity;
        this.objList = objList;
        keyKeeper = KeyKeeper.getInstance(activity);
        adapterCallback = (AdapterCallback) activity;
    }

    /**
     * Variant for a platform Fragment host: callbacks go to the fragment, which must implement
     * AdapterCallback. The activity is still used for Glide, resources and startActivityForResult.
     */
    public MessagingAdapter(Activity activity, ArrayList<RootObject> objList, Fragment fragment) {
        this.activity = activity;
        this.objList = objList;
        keyKeeper = KeyKeeper.getInstance(activity);
        adapterCallback = (AdapterCallback) fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs on every holder creation, not once per adapter, so it repeats each time the
        // RecyclerView needs a new holder.
        new UserBadgeId(activity).set();
        RecyclerView.ViewHolder holder;
        // Inflating with the parent's context applies the parent's theme. attachToRoot is false
        // because the RecyclerView attaches item views itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // The case values must match the getObjectId values of the items placed in objList.
        // onBindViewHolder pairs each value with the same holder class, and any mismatch there
        // causes a ClassCastException.
        switch (viewType) {
            // Types 111 and 110 share MessageBubbleViewHolder. Only the inflated layout tells a
            // received bubble from a sent one.
            case 111:
                view = inflater.inflate(R.layout.view_message_bubble_received, parent, false);
                holder = new MessageBubbleViewHolder(view);
                break;
            case 110:
                view = inflater.inflate(R.layout.view_message_bubble_sent, parent, false);
                holder = new MessageBubbleViewHolder(view);
                break;
            case 112:
                view = inflater.inflate(R.layout.view_client_message_v2, parent, false);
                holder = new FirestoreMessageLastViewHolder(view);
                break;
            case 114:
                view = inflater.inflate(R.layout.view_discussion_board, parent, false);
                holder = new DiscussionBoardViewHolder(view);
                break;
            case 124:
                view = inflater.inflate(R.layout.view_discussion_board_detail, parent, false);
                holder = new DiscussionBoardDetailViewHolder(view);
                break;
            case 113:
                view = inflater.inflate(R.layout.view_date_divider, parent, false);
                holder = new DividerDateViewHolder(view);
                break;
            case 115:
                view = inflater.inflate(R.layout.view_list_title, parent, false);
                holder = new ListTitleViewHolder(view);
                break;
            case 116:
                view = inflater.inflate(R.layout.view_list_divider, parent, false);
                holder = new ListDividerViewHolder(view);
                break;
            case 117:
                view = inflater.inflate(R.layout.view_discussion_board_menu, parent, false);
                holder = new DiscussionBoardMenuViewHolder(view);
                break;
            case 125:
                view = inflater.inflate(R.layout.view_discussion_board_participant, parent, false);
                holder = new DiscussionBoardParticipantViewHolder(view);
                break;
            case 121:
                view = inflater.inflate(R.layout.view_search_bar, parent, false);
                holder = new SearchBarViewHolder(view);
                break;
            case 137:
                view = inflater.inflate(R.layout.view_discussion_board_participant_count, parent, false);
                holder = new DiscussionBoardParticipantCountViewHolder(view);
                break;
            // Unknown types, including the -1 that getItemViewType returns for a null entry, get a
            // plain holder and an error log. onBindViewHolder has no branch for them, so these
            // rows stay unbound.
            default:
                view = inflater.inflate(R.layout.view_holder, parent, false);
                holder = new DefaultViewHolder(view);
                Log.e(TAG, "Missing Logic in " + getClass().getSimpleName() + " " + viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the item at this position, so the casts below rely on the
        // item not having changed type since its holder was created.
        int type = getItemViewType(position);
        final RootObject obj = objList.get(position);
        // Returning early leaves a recycled holder showing whatever it was last bound to.
        if (activity == null) {
            return;
        }
        switch (type) {
            case 110: {
                final MessageBubbleViewHolder viewHolder = (MessageBubbleViewHolder) holder;

                final Message message = (Message) obj;

                ImageView imageViewMessage = viewHolder.getImageViewMessage();
                TextView textViewMessage = viewHolder.getTextViewMessage();
                TextView textViewTime = viewHolder.getTextViewTime();
                ImageView imageViewAuthorImage = viewHolder.getImageViewAuthorImage();


                // When a photo is attached, the image view shows it and the text is only a
                // caption, hidden if empty. When there is no photo, the text view always shows.
                if (message.getPhotoUrl() != null && !message.getPhotoUrl().isEmpty()) {
                    imageViewMessage.setVisibility(View.VISIBLE);

                    if (isValidContextForGlide(activity)) {
                        // The photo is fitted inside the view, and its bitmap is given rounded
                        // corners of radius 40 pixels.
                        Glide.with(activity)
                                .load(message.getPhotoUrl())
                                .fitCenter()
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                                .into(imageViewMessage);
                    }


                    if (message.getMessage() != null && !message.getMessage().isEmpty()) {
                        textViewMessage.setVisibility(View.VISIBLE);
                        textViewMessage.setText(message.getMessage());
                    } else {
                        textViewMessage.setVisibility(View.GONE);
                    }

                    // The image tap listener is only attached here. In the text-only branch the
                    // image view is GONE, so it cannot receive taps.
                    imageViewMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Callback type 131 marks an image tap, which the receiver tells apart
                            // from an author-avatar tap (130) on the same message object.
                            message.setCallbackType(131);
                            adapterCallback.onMethodCallback(message);
                        }
                    });
                } else {
                    imageViewMessage.setVisibility(View.GONE);
                    textViewMessage.setVisibility(View.VISIBLE);
                    textViewMessage.setText(message.getMessage());
                }

                // getProfileImage returns null when the message has neither a sender badge ID nor
                // a sender user ID. The noface01 placeholder is shown while the avatar loads.
                if (isValidContextForGlide(activity)) {
                    Glide.with(activity)
                            .load(getProfileImage(message))
                            .placeholder(R.drawable.noface01)
                            .centerCrop()
                            .into(imageViewAuthorImage);
                }

                textViewTime.setVisibility(View.VISIBLE);

                // Discussion messages show sender name and time, for example "Sam • <display
                // time>". Until isHasServerTime is true, the line reads "Sending Message . . ."
                // instead. Other messages show the display time alone.
                if (message.isDiscussionMessage()) {
                    String timeStampText = message.getSenderName() + " \u2022 " + message.getDisplayTime();
                    String sendingText = "Sending Message . . .";

                    textViewTime.setText(message.isHasServerTime() ? timeStampText : sendingText);

                    imageViewAuthorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Overloading the imageviewauthorImage to Open DiscussionBoardUser instead of user.
                            message.setCallbackType(130);
                            adapterCallback.onMethodCallback(message);
                        }
                    });
                } else {
                    textViewTime.setText(message.getDisplayTime());
                }

                break;
            }
            // Received bubbles are bound the same way as sent ones, with the same callback types
            // 131 and 130.
            case 111: {
                final MessageBubbleViewHolder viewHolder = (MessageBubbleViewHolder) holder;
                final Message message = (Message) obj;

                ImageView imageViewMessage = viewHolder.getImageViewMessage();
                TextView textViewMessage = viewHolder.getTextViewMessage();
                TextView textViewTime = viewHolder.getTextViewTime();
                ImageView imageViewAuthorImage = viewHolder.getImageViewAuthorImage();

                if (message.getPhotoUrl() != null && !message.getPhotoUrl().isEmpty()) {
                    imageViewMessage.setVisibility(View.VISIBLE);

                    if (isValidContextForGlide(activity)) {
                        Glide.with(activity)
                                .load(message.getPhotoUrl())
                                .fitCenter()
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                                .into(imageViewMessage);
                    }

                    if (message.getMessage() != null && !message.getMessage().isEmpty()) {
                        textViewMessage.setVisibility(View.VISIBLE);
                        textViewMessage.setText(message.getMessage());
                    } else {
                        textViewMessage.setVisibility(View.GONE);
                    }
                    imageViewMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            message.setCallbackType(131);
                            adapterCallback.onMethodCallback(message);
                        }
                    });
                } else {
                    imageViewMessage.setVisibility(View.GONE);
                    textViewMessage.setVisibility(View.VISIBLE);
                    textViewMessage.setText(message.getMessage());
                }

                if (isValidContextForGlide(activity)) {
                    // The avatar request chains fitCenter and then centerCrop, unlike the sent
                    // bubble, which uses only centerCrop.
                    Glide.with(activity)
                            .load(getProfileImage(message))
                            .placeholder(R.drawable.noface01)
                            .fitCenter()
                            .centerCrop()
                            .into(imageViewAuthorImage);
                }

                textViewTime.setVisibility(View.VISIBLE);

                if (message.isDiscussionMessage()) {
                    String timeStampText = message.getSenderName() + " \u2022 " + message.getDisplayTime();
                    String sendingText = "Sending Message . . .";
                    textViewTime.setText(message.isHasServerTime() ? timeStampText : sendingText);
                    imageViewAuthorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Overloading the imageviewauthorImage to Open DiscussionBoardUser instead of user.
                            message.setCallbackType(130);
                            adapterCallback.onMethodCallback(message);
                        }
                    });
                } else {
                    textViewTime.setText(message.getDisplayTime());
                }

                break;
            }
            // One row per conversation, built from its latest message. The row's avatar and name
            // describe the other party, not the signed-in user.
            case 112: {
                final FirestoreMessageLastViewHolder viewHolder = (FirestoreMessageLastViewHolder) holder;
                final Message message = (Message) obj;
                ImageView imageViewRecipientImage = viewHolder.getImageViewRecipientImage();
                TextView textViewRecipientName = viewHolder.getTextViewRecipientName();
                TextView textViewTimestamp = viewHolder.getTextViewTimestamp();
                TextView textViewLastMessage = viewHolder.getTextViewLastMessage();
                ImageView imageViewReceivedIndicator = viewHolder.getImageViewReceivedIndicator();
                // For messages with more than one receiver this returns the GROUP_CONVERSATION
                // sentinel. Otherwise it returns the other party's badge ID.
                String recipientImageBadge = getRecipientsBadges(message);
                String recipientImageUrl;

                if (!recipientImageBadge.equals("GROUP_CONVERSATION")) {
                    // Badge ID to key ID through the local database, then key ID to image URL. If
                    // the lookup finds nothing, the key ID passed on is the empty string.
                    recipientImageUrl = Image.getInstance(activity).getCrmImage(getUserKeyIdByBadge(activity, recipientImageBadge));

                    if (isValidContextForGlide(activity)) {
                        Glide.with(activity)
                                .load(recipientImageUrl)
                                .placeholder(R.drawable.noface01)
                                .centerCrop()
                                .into(imageViewRecipientImage);
                    }

                    // The whole message is passed as Gson JSON under "reference_message". Because
                    // activity.startActivityForResult is used with request code 100, the result
                    // goes to the activity's onActivityResult even when a fragment supplied the
                    // callback.
                    viewHolder.getView().setOnClickListener(new DebouncedOnClickListener(500) {
                        @Override
                        public void onDebouncedClick(View v) {
                            Intent privateConversationIntent = new Intent(activity, PrivateConversationActivity.class);
                            privateConversationIntent.putExtra("reference_message", new Gson().toJson(message));
                            activity.startActivityForResult(privateConversationIntent, 100);
                        }
                    });

                } else {
                    // Clearing the listener stops a holder recycled from a one-to-one row from
                    // still opening a private conversation when it shows a group.
                    viewHolder.getView().setOnClickListener(null);
                    if (isValidContextForGlide(activity)) {
                        Glide.with(activity)
                                .load(R.drawable.noface01)
                                .centerCrop()
                                .into(imageViewRecipientImage);
                    }
                }

                // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does
                // not shift between read and unread states.
                if (message.isHasBeenSeen()) {
                    imageViewReceivedIndicator.setVisibility(View.INVISIBLE);
                } else {
                    imageViewReceivedIndicator.setVisibility(View.VISIBLE);
                }

                // When the signed-in user is the first receiver, this shows the sender's name.
                // Otherwise it shows the first receiver's name.
                textViewRecipientName.setText(getRecipientsNames(message));

                // Text takes priority over a photo. A photo-only message reads "Attachment: 1
                // image".
                if (message.getMessage() != null && !message.getMessage().isEmpty()) {
                    textViewLastMessage.setText(message.getMessage());
                } else if (message.getPhotoUrl() != null && !message.getPhotoUrl().isEmpty()) {
                    textViewLastMessage.setText("Attachment: 1 image");
                }
                textViewTimestamp.setText(message.getDisplayTime());

                break;
            }
            case 137: {
                final DiscussionBoardParticipantCountViewHolder viewHolder = (DiscussionBoardParticipantCountViewHolder) holder;
                final DiscussionBoardParticipantCount discussionBoardParticipantCount = (DiscussionBoardParticipantCount) obj;
                LinearLayout linearLayoutDiscussionBoardParticipantCount = viewHolder.getLinearLayoutDiscussionBoardParticipantCount();
                TextView textViewCount = viewHolder.getTextViewCount();
                // A count of 3 gives "Participants (3)". A count of zero or less hides both the
                // container and the text.
                if (discussionBoardParticipantCount.getCount() > 0) {
                    String text = "Participants (" + discussionBoardParticipantCount.getCount() + ")";
                    textViewCount.setText(text);
                    linearLayoutDiscussionBoardParticipantCount.setVisibility(View.VISIBLE);
                    textViewCount.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutDiscussionBoardParticipantCount.setVisibility(View.GONE);
                    textViewCount.setVisibility(View.GONE);
                }

                break;
            }
            case 113: {
                final DividerDateViewHolder viewHolder = (DividerDateViewHolder) holder;
                final DividerDate dateDivider = (DividerDate) obj;
                TextView textViewDate = viewHolder.getTextViewDate();
                textViewDate.setText(DisplayTime.dayOfTheMonth(dateDivider.getDate()));

                break;
            }
            case 114: {
                final DiscussionBoard discussionBoard = (DiscussionBoard) obj;
                DiscussionBoardViewHolder viewHolder = (DiscussionBoardViewHolder) holder;

                ImageView imageViewDiscussionBoard = viewHolder.getImageViewDiscussionBoard();
                TextView textViewGroupTitle = viewHolder.getTextViewGroupTitle();
                TextView textViewParticipantCount = viewHolder.getTextViewParticipantCount();
                TextView textViewMessageCount = viewHolder.getTextViewMessageCount();
                TextView textViewButton = viewHolder.getTextViewButton();
                RelativeLayout relativeLayoutEnterButton = viewHolder.getRelativeLayoutEnterButton();
                RelativeLayout relativeLayoutDiscussionBoard = viewHolder.getRelativeLayoutDiscussionBoard();


                // TextUtils.isEmpty is true for both null and "", so either case loads the bundled
                // placeholder.
                if (TextUtils.isEmpty(discussionBoard.getGroupImage())) {
                    Glide.with(activity)
                            .load(R.drawable.group_image_placeholder)
                            .fitCenter()
                            .centerCrop()
                            .into(imageViewDiscussionBoard);
                } else {
                    Glide.with(activity)
                            .load(discussionBoard.getGroupImage())
                            .fitCenter()
                            .centerCrop()
                            .into(imageViewDiscussionBoard);
                }

                textViewGroupTitle.setText(discussionBoard.getName());

                // getMembers() is dereferenced unconditionally, so it must not return null. For
                // example, 12 members gives "Participants: 12".
                String participantCountText = "Participants: " + discussionBoard.getMembers().size();
                textViewParticipantCount.setText(participantCountText);
                // The message count view is hidden on every bind of this row.
                textViewMessageCount.setVisibility(View.GONE);

                relativeLayoutDiscussionBoard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Callback type 133 marks a tap on the card body, as opposed to the
                        // enter/join button.
                        discussionBoard.setCallbackType(133);
                        adapterCallback.onMethodCallback(discussionBoard);
                    }
                });

                // Members see "Enter". Non-members of any type other than "restricted" see "Join".
                // getType() is only read for non-members, thanks to short-circuiting, so it must
                // be non-null for them. A restricted non-member gets no label from this code.
                if (discussionBoard.isInGroup()) {
                    textViewButton.setText("Enter");
                } else if (!discussionBoard.getType().equals("restricted") && !discussionBoard.isInGroup()) {
                    textViewButton.setText("Join");
                }

                relativeLayoutEnterButton.setOnClickListener(new DebouncedOnClickListener(500) {
                    @Override
                    public void onDebouncedClick(View v) {

                        // Membership is re-read when the tap happens, not when the row was bound.
                        // Members send 132, non-restricted non-members send 128, and restricted
                        // non-members send nothing.
                        if (discussionBoard.isInGroup()) {
                            discussionBoard.setCallbackType(132);
                            adapterCallback.onMethodCallback(discussionBoard);
                        } else if (!discussionBoard.getType().equals("restricted")) {
                            discussionBoard.setCallbackType(128);
                            adapterCallback.onMethodCallback(discussionBoard);
                        }

                    }
                });

                break;
            }
            // Detail header for one board: image, name, description with optional times,
            // membership and mute controls, and moderator editing.
            case 124: {
                final DiscussionBoard discussionBoard = (DiscussionBoard) obj;
                DiscussionBoardDetailViewHolder viewHolder = (DiscussionBoardDetailViewHolder) holder;

                TextView textViewName = viewHolder.getTextViewName();
                ImageView imageView = viewHolder.getImageView();
                TextView textViewDescription = viewHolder.getTextViewDescription();
                RelativeLayout relativeLayoutMute = viewHolder.getRelativeLayoutMute();
                RelativeLayout relativeLayoutLeaveButtion = viewHolder.getRelativeLayoutLeaveButtion();
                Switch switchMute = viewHolder.getSwitchMute();
                RelativeLayout relativeLayoutButton = viewHolder.getRelativeLayoutButton();
                View viewDivider = viewHolder.getViewDivider();
                TextView textViewGroupMembership = viewHolder.getTextViewGroupMembership();

                textViewName.setText(discussionBoard.getName());
                RelativeLayout relativeLayoutModeratorAlert = viewHolder.getRelativeLayoutModeratorAlert();

                if (TextUtils.isEmpty(discussionBoard.getGroupImage())) {

                    // CenterCrop runs before RoundedCorners(25) inside the MultiTransformation, so
                    // the corners are cut on the final cropped bitmap rather than on one that is
                    // later cropped.
                    Glide.with(activity)
                            .load(R.drawable.group_image_placeholder)
                            .transform(new MultiTransformation(
                                            new CenterCrop(),
                                            new RoundedCorners(25))
                            ).into(imageView);
                } else {
                    Glide.with(activity)
                            .load(discussionBoard.getGroupImage())
                            .transform(new MultiTransformation(
                                            new CenterCrop(),
                                            new RoundedCorners(25))
                            ).into(imageView);
                }

                StringBuilder stringBuilderDescription = new StringBuilder();
                stringBuilderDescription.append(discussionBoard.getDescription());

                // Times are only added when both start and end are present. The line separator
                // plus the leading "\n" leave a blank line between the description and "Start
                // time:".
                if (discussionBoard.getStartTime() != null && discussionBoard.getEndTime() != null) {
                    stringBuilderDescription.append(System.getProperty("line.separator"));
                    stringBuilderDescription.append("\nStart time:  ");
                    stringBuilderDescription.append(DisplayTime.hourOfDay(discussionBoard.getStartTime().getTime()));
                    stringBuilderDescription.append("\nEnd time:  ");
                    stringBuilderDescription.append(DisplayTime.hourOfDay(discussionBoard.getEndTime().getTime()));
                }

                textViewDescription.setText(stringBuilderDescription);

                RelativeLayout relativeLayoutEnterButton = viewHolder.getRelativeLayoutEnterButton();

                // Restricted boards hide both the join/leave button and the leave area, whatever
                // the membership.
                if (discussionBoard.getType().equals("restricted")) {
                    relativeLayoutButton.setVisibility(View.GONE);
                    relativeLayoutLeaveButtion.setVisibility(View.GONE);
                } else {
                    relativeLayoutButton.setVisibility(View.VISIBLE);
                    relativeLayoutLeaveButtion.setVisibility(View.VISIBLE);
                }

                // Members see "Leave this group" along with the enter button, divider and mute
                // row. Non-members see "Join this group" with those three hidden.
                if (discussionBoard.isInGroup()) {
                    textViewGroupMembership.setText("Leave this group");
                    relativeLayoutEnterButton.setVisibility(View.VISIBLE);
                    viewDivider.setVisibility(View.VISIBLE);
                    relativeLayoutMute.setVisibility(View.VISIBLE);
                } else {
                    textViewGroupMembership.setText("Join this group");
                    relativeLayoutEnterButton.setVisibility(View.GONE);
                    viewDivider.setVisibility(View.GONE);
                    relativeLayoutMute.setVisibility(View.GONE);
                }

                relativeLayoutModeratorAlert.setVisibility(discussionBoard.isGroupModerator() ? View.VISIBLE : View.GONE);

                // Moderators can edit the photo, name and description
                if (discussionBoard.isGroupModerator()) {
                    // Each editable field sends its own callback type: 134 for the photo, 135 for
                    // the name, 136 for the description.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            discussionBoard.setCallbackType(134);
                            adapterCallback.onMethodCallback(discussionBoard);
                        }
                    });

                    textViewName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            discussionBoard.setCallbackType(135);
                            adapterCallback.onMethodCallback(discussionBoard);
                        }
                    });

                    textViewDescription.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            discussionBoard.setCallbackType(136);
                            adapterCallback.onMethodCallback(discussionBoard);
                        }
                    });
                }

                // The switch state and thumb tint both come from isGroupMuted: red when muted,
                // grey when not.
                switchMute.setChecked(discussionBoard.isGroupMuted());
                if (discussionBoard.isGroupMuted()) {
                    switchMute.getThumbDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                } else {
                    switchMute.getThumbDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                }
                // A click listener rather than a checked-change listener, so the setChecked call
                // during bind does not trigger a callback. The handler reads isGroupMuted from the
                // model and does not flip it. An unmuted board sends 126 and turns red, a muted
                // one sends 127 and turns grey. The receiver must update the model before another
                // tap sends the opposite type.
                switchMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!discussionBoard.isGroupMuted()) {
                            switchMute.getThumbDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                            discussionBoard.setCallbackType(126);
                            adapterCallback.onMethodCallback(discussionBoard);
                        } else {
                            switchMute.getThumbDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                            discussionBoard.setCallbackType(127);
                            adapterCallback.onMethodCallback(discussionBoard);
                        }
                    }
                });

                relativeLayoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same button sends 129 for members (the "Leave" label) and 128 for
                        // non-members (the "Join" label).
                        if (discussionBoard.isInGroup()) {
                            discussionBoard.setCallbackType(129);
                            adapterCallback.onMethodCallback(discussionBoard);
                        } else {
                            discussionBoard.setCallbackType(128);
                            adapterCallback.onMethodCallback(discussionBoard);
                        }
                    }
                });

                relativeLayoutEnterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discussionBoard.setCallbackType(132);
                        adapterCallback.onMethodCallback(discussionBoard);
                    }
                });

                break;
            }
            case 115: {
                final ListTitle title = (ListTitle) obj;
                ListTitleViewHolder viewHolder = (ListTitleViewHolder) holder;
                TextView textView = viewHolder.getTextViewListTitle();
                textView.setText(title.getText());

                break;
            }
            case 117: {
                // The menu object's callback type doubles as the selected tab. The selected tab is
                // blue and the other two are grey. Zero, the unset value, highlights "my groups"
                // the same as 119, and any other value leaves the colours as they were.
                final DiscussionBoardMenu discussionBoardMenu = (DiscussionBoardMenu) obj;
                DiscussionBoardMenuViewHolder viewHolder = (DiscussionBoardMenuViewHolder) holder;

                TextView textViewMyGroupsButton = viewHolder.getTextViewMyGroupsButton();
                TextView textViewAvailableGroupsButton = viewHolder.getTextViewAvailableGroupsButton();
                TextView textViewSearch = viewHolder.getTextViewSearch();

                // 119: my groups, 118: available groups, 120: search
                if (discussionBoardMenu.getCallbackType() == 0) {
                    textViewMyGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.blue));
                    textViewAvailableGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                    textViewSearch.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                } else if (discussionBoardMenu.getCallbackType() == 119) {
                    textViewMyGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.blue));
                    textViewAvailableGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                    textViewSearch.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                } else if (discussionBoardMenu.getCallbackType() == 120) {
                    textViewSearch.setTextColor(
                            activity.getResources().getColor(R.color.blue));
                    textViewMyGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                    textViewAvailableGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                } else if (discussionBoardMenu.getCallbackType() == 118) {
                    textViewMyGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                    textViewAvailableGroupsButton.setTextColor(
                            activity.getResources().getColor(R.color.blue));
                    textViewSearch.setTextColor(
                            activity.getResources().getColor(R.color.font_grey));
                }

                textViewMyGroupsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The callback runs before the recolouring. The tabs change colour at once
                        // rather than waiting for a rebind, and the stored type means a later
                        // rebind shows the same selection.
                        discussionBoardMenu.setCallbackType(119);
                        adapterCallback.onMethodCallback(discussionBoardMenu);

                        textViewAvailableGroupsButton.setTextColor(
                                activity.getResources().getColor(R.color.font_grey));
                        textViewMyGroupsButton.setTextColor(
                                activity.getResources().getColor(R.color.blue));
                        textViewSearch.setTextColor(
                                activity.getResources().getColor(R.color.font_grey));
                    }
                });


                textViewAvailableGroupsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        discussionBoardMenu.setCallbackType(118);
                        adapterCallback.onMethodCallback(discussionBoardMenu);

                        textViewMyGroupsButton.setTextColor(
                                activity.getResources().getColor(R.color.font_grey));
                        textViewAvailableGroupsButton.setTextColor(
                                activity.getResources().getColor(R.color.blue));
                        textViewSearch.setTextColor(
                                activity.getResources().getColor(R.color.font_grey));
                    }
                });

                textViewSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launch Search groups

                        discussionBoardMenu.setCallbackType(120);
                        adapterCallback.onMethodCallback(discussionBoardMenu);
                        textViewSearch.setTextColor(
                                activity.getResources().getColor(R.color.blue));
                        textViewMyGroupsButton.setTextColor(
                                activity.getResources().getColor(R.color.font_grey));
                        textViewAvailableGroupsButton.setTextColor(
                                activity.getResources().getColor(R.color.font_grey));
                    }
                });

                break;
            }
            case 121: {
                final SearchBarViewHolder viewHolder = (SearchBarViewHolder) holder;
                final SearchBar searchBar = (SearchBar) obj;
                final EditText editTextSearch = viewHolder.getEditTextSearch();
                final TextView textViewCancel = viewHolder.getTextViewCancel();

                // A recycled EditText would otherwise pile up watchers, with each one firing the
                // search callback on every keystroke. Storing the watcher in the view's tag is
                // what makes it removable on the next bind.
                if (editTextSearch.getTag() instanceof TextWatcher) {
                    editTextSearch.removeTextChangedListener((TextWatcher) editTextSearch.getTag());
                }

                if (TextUtils.isEmpty(searchBar.getSearchString())) {
                    editTextSearch.setText(searchBar.getSearchString());
                }

                TextWatcher searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Only edits made while the field has focus trigger a search, so text set
                        // programmatically while focus is elsewhere is ignored. For example, a
                        // cancel tap sends 123 and then clears the field; if the field has focus
                        // at that moment, the watcher also sends 122 with an empty search string.
                        if (activity.getCurrentFocus() == editTextSearch) {

                            searchBar.setCallbackType(122);
                            searchBar.setSearchString(editTextSearch.getText().toString());
                            adapterCallback.onMethodCallback(searchBar);
                            editTextSearch.requestFocus();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                editTextSearch.addTextChangedListener(searchWatcher);
                editTextSearch.setTag(searchWatcher);

                textViewCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear text from searchbar.
                        searchBar.setCallbackType(123);
                        adapterCallback.onMethodCallback(searchBar);
                        editTextSearch.setText("");
                    }
                });

                // This runs on every bind of the search row, so each rebind, such as after
                // updateList, calls toggleSoftInput with SHOW_FORCED and moves focus back to the
                // field.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                editTextSearch.requestFocus();
                break;
            }
            case 125: {
                final DiscussionBoardParticipantViewHolder viewHolder = (DiscussionBoardParticipantViewHolder) holder;
                // No callback type is set for participants, so the receiver has to recognise this
                // item by its class rather than by a type value.
                final DiscussionBoardParticipant dbParticipant = (DiscussionBoardParticipant) obj;

                RelativeLayout relativeLayoutParticipant = viewHolder.getRelativeLayoutParticipant();
                ImageView imageViewParticipantImage = viewHolder.getImageViewParticipantImage();
                TextView textViewParticipantName = viewHolder.getTextViewParticipantName();
                TextView textViewParticipantJob = viewHolder.getTextViewParticipantJob();
                TextView textViewParticipantCompany = viewHolder.getTextViewParticipantCompany();

                Glide.with(activity)
                        .load(dbParticipant.getImageUrl())
                        .placeholder(R.drawable.ic_action_image_timer_auto)
                        .centerCrop()
                        .into(imageViewParticipantImage);

                textViewParticipantName.setText(dbParticipant.getParticipantName());

                // Job title and company are each hidden when null or empty, so a participant with
                // neither shows only a name.
                if (!TextUtils.isEmpty(dbParticipant.getParticipantJobTitle())) {
                    textViewParticipantJob.setVisibility(View.VISIBLE);
                    textViewParticipantJob.setText(dbParticipant.getParticipantJobTitle());
                } else {
                    textViewParticipantJob.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(dbParticipant.getParticipantCompany())) {
                    textViewParticipantCompany.setVisibility(View.VISIBLE);
                    textViewParticipantCompany.setText(dbParticipant.getParticipantCompany());
                } else {
                    textViewParticipantCompany.setVisibility(View.GONE);
                }

                relativeLayoutParticipant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapterCallback.onMethodCallback(dbParticipant);
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry yields -1, which matches no case in either switch and so gets the default
        // holder and an error log.
        if (objList.get(position) != null) {
            return objList.get(position).getObjectId();
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return objList.size();
    }

    /**
     * Empties the shared list in place without notifying, so the caller's list is emptied too and
     * the caller must call a notify method itself.
     */
    public void clearAll() {
        objList.clear();
    }


    /**
     * Returns the adapter's live list, not a copy; changes to it affect what the adapter shows
     * after the next notify.
     */
    public ArrayList<RootObject> getDirectMessagesList() {
        return objList;
    }

    /**
     * Swaps in a new list reference and refreshes every row. Later changes to the previous list no
     * longer affect the adapter.
     */
    public void updateList(ArrayList<RootObject> list) {
        objList = list;
        notifyDataSetChanged();
    }

    /**
     * A sender badge ID takes priority and goes through the database lookup to a key ID. A sender
     * user ID is used directly. With neither, the result is null.
     */
    private String getProfileImage(final Message message) {

        String imageUrl = null;

        if (message.getSenderBadgeID() != null && !message.getSenderBadgeID().isEmpty()) {
            String userKeyId = getUserKeyIdByBadge(activity, message.getSenderBadgeID());

            imageUrl = Image.getInstance(activity).getCrmImage(userKeyId);
        } else if (message.getSenderUserID() != null && !message.getSenderUserID().isEmpty()) {
            imageUrl = Image.getInstance(activity).getCrmImage(message.getSenderUserID());

        }
        return imageUrl;
    }

    /**
     * Runs the query built by IndividualQuery and reads the "keyId" column of the first row. It
     * returns "" when there are no rows or when anything throws. The cursor is closed by
     * try-with-resources on every path.
     */
    private String getUserKeyIdByBadge(Context context, String badge) {

        String keyId = "";

        try {

            SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
            String query = IndividualQuery.getKeyIdByBadgeQuery(context, badge);
            try (Cursor cursor = db.rawQuery(query, null)) {

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    keyId = cursor.getString(cursor.getColumnIndex("keyId"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return keyId;
    }

    /**
     * More than one receiver returns the sentinel. With exactly one, the other party is the sender
     * if the signed-in user is that receiver, and the receiver otherwise. For example, with user
     * B, receivers [B] and sender A, the result is A. At least one receiver badge ID is required,
     * because get(0) is called.
     */
    private String getRecipientsBadges(Message message) {
        if (message.getReceiverBadgeIDs().size() > 1) {
            return "GROUP_CONVERSATION";
        }
        return keyKeeper.getUserBadgeID().equals(
                message.getReceiverBadgeIDs().get(0))
                ? message.getSenderBadgeID()
                : message.getReceiverBadgeIDs().get(0);
    }

    /**
     * Uses the same comparison as getRecipientsBadges but with no group check, so a group message
     * shows either the sender's name or the first receiver's name. The receiver badge list must be
     * non-empty.
     */
    private String getRecipientsNames(Message message) {

        return keyKeeper.getUserBadgeID().equals(
                message.getReceiverBadgeIDs().get(0))
                ? message.getSenderName()
                : message.getReceiverNames().get(0);
    }

    /**
     * Checks whether Glide can safely be used with the given context.
     *
     * @param context The context that you are attempting to use Glide with.
     * @return false if the context is null or its activity is destroyed or finishing.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        // Only Activity contexts are checked for being destroyed or finishing. Any other non-null
        // context, such as an application context, passes.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single entry point for user actions. The receiver tells actions apart by the callback type
     * set on the object, or by the object's class when no type is set.
     */
    public interface AdapterCallback {
        void onMethodCallback(RootObject obj);
    }

}
