/*
 * Receives Firebase Cloud Messaging pushes and turns those addressed to the show saved in
 * KeyKeeper into system notifications. onMessageReceived picks one of three kinds: a private
 * message when the data has threadID, a discussion post when it has roomID, and otherwise a
 * generic notice. It skips the notification when the matching screen is already open on that same
 * thread or room. sendNotification then builds an intent to MainActivity carrying the thread or
 * room ID, wraps it in a PendingIntent and posts a notification on the app's channel.
 */
package com.jalralor.showcase.pushNotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardActivity;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class Handler extends FirebaseMessagingService
{
    public static final String TAG = Handler.class.getSimpleName();
    /**
     * These three values only select a branch in sendNotification; they are not used as
     * notification IDs.
     */
    private static final int MESSAGING_NOTIFICATION = 333;
    private static final int DISCUSSION_NOTIFICATION = 444;
    private static final int GENERIC_NOTIFICATION = 555;

    /**
     * The system creates messaging services itself, which needs a public no-argument constructor.
     */
    public Handler(){}

   @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Payloads without showID are dropped silently, with no notification or message.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("showID"))
        {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Only messages for the show currently stored in KeyKeeper produce a notification; any
            // other show gets the message below instead.
            if(KeyKeeper.getInstance(getApplicationContext()).getShowKey().equals(remoteMessage.getData().get("showID")))
            {
                // threadID is checked before roomID, so a payload carrying both is treated as a
                // private message.
                if(remoteMessage.getData().containsKey("threadID"))
                {
                    // A notification is sent unless the conversation screen is open on this very
                    // thread. For example, with thread A on screen, a push for thread B notifies
                    // and a push for thread A does not.
                    if(PrivateConversationActivity.isActivityActive() && !PrivateConversationActivity.getConversationActivePath().equals(remoteMessage.getData().get("threadID")))
                    {
                        sendNotification(remoteMessage, MESSAGING_NOTIFICATION);
                    }
                    else if(!PrivateConversationActivity.isActivityActive())
                    {
                        sendNotification(remoteMessage, MESSAGING_NOTIFICATION);
                    }
                }
                else if(remoteMessage.getData().containsKey("roomID"))
                {
                    // The same rule applies to discussion boards, keyed by roomID: no notification
                    // is sent while the board screen is showing that room.
                    if(DiscussionBoardActivity.isActivityActive() && !(DiscussionBoardActivity.getConversationPath().equals(remoteMessage.getData().get("roomID"))))
                    {
                        sendNotification(remoteMessage, DISCUSSION_NOTIFICATION);
                    }
                    else if(!DiscussionBoardActivity.isActivityActive())
                    {
                        sendNotification(remoteMessage, DISCUSSION_NOTIFICATION);
                    }
                }
                else
                {
                    // Pushes that have showID but neither threadID nor roomID always notify,
                    // whatever screen is open.
                    sendNotification(remoteMessage, GENERIC_NOTIFICATION);
                }
            }
            else
            {
                dispalayDialog("The message you have received is from a different show, please login to reply to this message.", getApplicationContext());
            }
        }
    }

    private void dispalayDialog(final String dialogBody, final Context context)
    {
        // A service has no window to show a dialog in, and pushes arrive on a worker thread: the
        // message is shown as a toast, on the main thread.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(context, dialogBody, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendNotification(RemoteMessage remoteMessage, int typeOfNotification)
    {

        Intent intent = new Intent(this, MainActivity.class);
        // Every caller passes one of the three constants, so the switch always overwrites these
        // defaults. A data key that is missing yields null instead.
        String body = "";
        String title = "";
        String channelID = "";

        switch(typeOfNotification)
        {
            case MESSAGING_NOTIFICATION:

                body = remoteMessage.getData().get("body");

                title = remoteMessage.getData().get("title");
                String intentMessageDetail = remoteMessage.getData().get("threadID");
                String badge = remoteMessage.getData().get("receiverBadge");

                // A fresh action for each push makes every intent distinct to the system, which
                // ignores extras when matching intents. Without it, request code 0 with
                // FLAG_UPDATE_CURRENT would let the newest push overwrite the thread ID held by an
                // older pending notification.
                intent.setAction("" + System.currentTimeMillis());
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("threadID", intentMessageDetail);
                intent.putExtra("receiverBadge", badge);

                break;

            case DISCUSSION_NOTIFICATION:
                // The room name prefixes the title; for example, roomName Lobby and title Hi give
                // "Lobby : Hi".
                title = remoteMessage.getData().get("roomName") + " : " + remoteMessage.getData().get("title");
                body = remoteMessage.getData().get("body");
                String intentRoomID = remoteMessage.getData().get("roomID");
                intent.setAction("" + System.currentTimeMillis());
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("roomID", intentRoomID);

                break;

            case GENERIC_NOTIFICATION:

                title = remoteMessage.getData().get("title");
                body = remoteMessage.getData().get("body");
                intent.setAction("" + System.currentTimeMillis());
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("generic", "notification");

                break;
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_IMMUTABLE states the mutability that newer Android versions require, and keeps the
        // extras exactly as built above.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The package name serves as the channel ID, so all three kinds of notification share one
        // channel.
        channelID = this.getPackageName();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon512);

        NotificationCompat.Builder notificationBuilder = null;
        // Channels exist only from Android O. Creating the channel again with the same ID on each
        // push still leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelID, "My Notifications", importance);

            mChannel.setDescription("Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder = new NotificationCompat.Builder(this, channelID)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSound(defaultSound)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }
        else
        {
            // Before O there is no channel, so the title is fixed and the push title is folded
            // into the text; for example, title Hi and body There give "Hi:  There".
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSound(defaultSound)
                    .setContentTitle("GHSE")
                    .setContentText(title + ":  " + body)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        // The ID is the current time cut to an int, so each push posts a new notification instead
        // of replacing an earlier one.
        mNotificationManager.notify((int)System.currentTimeMillis(), notificationBuilder.build());
    }
}
