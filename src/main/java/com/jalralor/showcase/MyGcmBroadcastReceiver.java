/*
 * Turns each incoming cloud message into a system notification: onMessageReceived takes the text
 * from the data bundle, and sendNotification posts it under the app title and opens MainActivity
 * with an option extra when tapped. On Android O and later it first registers a high-importance
 * channel whose id is the package name.
 */
package com.jalralor.showcase;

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
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmBroadcastReceiver extends GcmListenerService {


  /**
   * Every notification uses this id, so a new message replaces the one still shown instead of
   * adding another.
   */
  public static final int NOTIFICATION_ID = 1;

  @Override
  public void onSendError(String msgId, String error) {
    Log.e(TAG, "msgId " + msgId + " onSendError: " + error);

  }

  @Override
  public void onMessageReceived(String from, Bundle data) {
    // A bundle without a message key yields null, and the notification is still posted, with no
    // text.
    String message = data.getString("message");
    sendNotification(message);
  }

  protected NotificationManager notificationManager;

  private static final String TAG = "MyGcmBroadcastReceiver";

  private void sendNotification(String msg) {

    final String CHANNEL_ID = getPackageName();
    notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = "My Notifications";
      String description = "Channel description";
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
      // Configure the notification channel.
      mChannel.setDescription(description);
      mChannel.enableLights(true);
      // Sets the notification light color for notifications posted to this
      // channel, if the device supports this feature.
      mChannel.setLightColor(Color.RED);
      mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
      mChannel.enableVibration(true);
      // Creating a channel whose id already exists does not change its user-visible settings, so
      // edits to these values do not reach devices that already have the channel.
      notificationManager.createNotificationChannel(mChannel);
    }

    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("option", "notifications");

    // Request code 0 reuses any existing PendingIntent for an equal intent.
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

    Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    int icon = R.mipmap.ic_launcher;

    Bitmap bmpicon = BitmapFactory.decodeResource(getResources(), R.drawable.icon512);

    String mparm = msg;

    // setDefaults(-1) is NotificationCompat.DEFAULT_ALL, asking for the default sound, vibration
    // and lights alongside the explicit sound set next.
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(this, CHANNEL_ID)
            .setAutoCancel(true)
            .setDefaults(-1)
            .setSound(alertSound)
            .setSmallIcon(icon)
            .setLargeIcon(bmpicon)
            .setWhen(System.currentTimeMillis())
            .setStyle(new NotificationCompat.BigTextStyle().bigText(mparm))
            .setContentTitle(Defines.APP_TITLE)
            .setContentText(mparm);

    mBuilder.setContentIntent(contentIntent);
    notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
  }
}
