/*
 * Shows a dialog asking for a message. Once a non-empty one is entered, it passes the message with
 * the Mail to a background task that calls send and reports the outcome in a toast. The button has
 * no icon (drawable 0).
 */
package com.jalralor.showcase.obj.custombutton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.jalralor.showcase.mailing.Mail;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;

/**
 * Sends a message to an exhibitor or speaker (704) through the server.
 */
public class EmailButton extends DetailButton {

    public EmailButton() {
        super(704, "Email", 0);
    }

    /**
     * Asks for the message, then sends it in the background and tells how it went.
     */
    public void handle(final Activity activity, final Mail mail) {
        // A multi-line text field at least four lines tall, built fresh for each dialog so earlier
        // text never carries over.
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setMinLines(4);
        input.setHint("Your message");

        new AlertDialog.Builder(activity)
                .setTitle("Send Email")
                .setView(input)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so a message of only spaces or line breaks counts as empty.
                        String message = input.getText().toString().trim();
                        if (TextUtils.isEmpty(message)) {
                            Toast.makeText(activity, "Please enter a message", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The application context is passed instead of the activity, so the
                        // running task keeps no reference to an activity that may close before the
                        // send finishes.
                        new SendMailTask(activity.getApplicationContext(), mail, message).execute();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Static, so it holds no hidden reference to the button; everything it needs is passed in.
     */
    private static class SendMailTask extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final Mail mail;
        private final String message;

        SendMailTask(Context context, Mail mail, String message) {
            this.context = context;
            this.mail = mail;
            this.message = message;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Any exception from send is caught and turned into null, the same outcome as a null
            // reply.
            try {
                return mail.send(context, message);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            // Runs on the main thread; any non-null reply counts as success, whatever it says.
            Toast.makeText(context, reply != null ? "Message sent" : "The message could not be sent",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
