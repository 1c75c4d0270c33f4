/*
 * Fetches the current Firebase instance ID token and, when sending is requested and a show key is
 * stored, reports the token to the server in a background task; the token is stored through
 * KeyKeeper.setFCMToken only if the server answers "GOOD". set() registers a success listener on
 * the asynchronous instance ID lookup. The listener creates SendNotificationToken, whose
 * constructor builds the URL from Text.getTokenUrl. Its doInBackground calls Server.run, and
 * onPostExecute stores the token. FCMToken keeps a strong reference to the context, while the task
 * keeps only a weak one.
 */
package com.jalralor.showcase.messaging.fcmToken;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.ref.WeakReference;

public class FCMToken {
    private Context context;
    private KeyKeeper keyKeeper;

    public FCMToken(Context context) {
        this.context = context;
        keyKeeper = KeyKeeper.getInstance(context);
    }

    /**
     * With send set to false the instance ID lookup still runs, but nothing is sent or stored.
     */
    public void set(final boolean send){

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {

                            // All four checks must pass: a non-empty token, send true, a non-empty
                            // show key, and a show key that is not the text "null" in any letter
                            // case (so "NULL" is treated as a missing key).
                            if (!TextUtils.isEmpty(instanceIdResult.getToken()) && send && !TextUtils.isEmpty(keyKeeper.getShowKey())&& !keyKeeper.getShowKey().equalsIgnoreCase("null")) {
                                new SendNotificationToken(context, instanceIdResult.getToken(), keyKeeper.getShowKey()).execute();
                            }

                    }
                });

    }

    /**
     * Static, so the task holds no reference to the enclosing FCMToken instance.
     */
    private static class SendNotificationToken extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<Context> contextRef;
        private String token;
        private String url;

         SendNotificationToken(Context mContext, String token, String showKey) {

            contextRef = new WeakReference<>(mContext);
            this.token = token;
            // The URL is built here on the calling thread, while the context passed in is still
            // strongly reachable.
            url = Text.getInstance(contextRef.get()).getTokenUrl(token, showKey);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // The send counts as successful only on an exact, case-sensitive "GOOD". Any
                // exception, including the NullPointerException that a null reply would cause,
                // gives false.
                return new Server().run(url).equals("GOOD");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSent) {
            super.onPostExecute(isSent);

            Context ctx = contextRef.get();
            // If the context has been collected by now, the token is not stored even though the
            // server accepted it.
            if (ctx != null && isSent) {

                KeyKeeper.getInstance(ctx).setFCMToken(token);
            }
        }
    }
}
