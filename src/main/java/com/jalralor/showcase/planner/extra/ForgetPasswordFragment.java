/*
 * Collects an email address in a dialog, checks it locally and asks the server to send a
 * reset-password link. The click handler passes the address and the dialog's views to a static
 * AsyncTask. Before the request, the task locks the screen orientation and disables the inputs. It
 * runs the request off the main thread, then restores the views and the orientation. Finally it
 * shows one of three outcomes: server unreachable, link sent, or email not found.
 */
package com.jalralor.showcase.planner.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Listens to its own submit button. The view fields are assigned in onCreateView, and onClick and
 * the task rely on them afterwards.
 */
public class ForgetPasswordFragment extends DetailDialogFragment implements View.OnClickListener {

    EditText editTextForgetPassword;
    Button getForgetPasswordButton;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_forgot_password,container,false );
        editTextForgetPassword = view.findViewById(R.id.editText_my_planner_credential_forget_password);
        getForgetPasswordButton = view.findViewById(R.id.button_my_planner_credential_forget_password);
        progressBar = view.findViewById(R.id.progressBar_my_planner_credential_forgot_password);
        // The bar starts hidden. The task's setLoading shows it only while a request is in flight.
        progressBar.setVisibility(View.GONE);

        // Focuses the email field and forces the soft keyboard open, so the user can type straight
        // away.
        editTextForgetPassword.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        getForgetPasswordButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        // Does nothing when onCreateView has not yet assigned the field.
        if (editTextForgetPassword == null){
            return;
        }
        String email = editTextForgetPassword.getText().toString();

        // The empty check comes before the format check, so blank input gets the "forgot to enter"
        // message rather than "did not recognize".
        if (TextUtils.isEmpty(email)){
            Toast.makeText(getActivity(), "Your forgot to enter your email address!", Toast.LENGTH_SHORT).show();
            return;
        } else if (!StringHelper.isEmail(email)){
            Toast.makeText(getActivity(), "We did not recognize this email.", Toast.LENGTH_SHORT).show();
            return;
        }

        // A new task is built for each click. execute() runs onPreExecute at once on this thread,
        // and that disables the button. A second click therefore cannot start an overlapping
        // request until onPostExecute enables it again.
        new RestForgetPasswordRoutine(getActivity(), editTextForgetPassword, progressBar, getForgetPasswordButton, email).execute();

    }


    /**
     * Static, so it holds no implicit reference to the fragment, and the activity is held only
     * weakly. The Boolean result has three values: true means the link was sent, false means an
     * unknown email or a null address, and null means the request failed.
     */
    static class RestForgetPasswordRoutine extends AsyncTask<String, String, Boolean>{

        /**
         * These are set in the constructor on the main thread and read only in onPreExecute and
         * onPostExecute, which AsyncTask runs on that same thread. A get from doInBackground's
         * worker thread would return null.
         */
        private final ThreadLocal<ProgressBar> progressBarThreadLocal = new ThreadLocal<>();
        private final ThreadLocal<EditText> editTextThreadLocal = new ThreadLocal<>();
        private final ThreadLocal<Button> buttonThreadLocal = new ThreadLocal<>();

        private WeakReference<Activity> activityWeakReference;

        private String email;


        RestForgetPasswordRoutine(Activity activity, EditText editText, ProgressBar progressBar, Button button, String email){
            activityWeakReference = new WeakReference<>(activity);
            progressBarThreadLocal.set(progressBar);
            editTextThreadLocal.set(editText);
            buttonThreadLocal.set(button);

            this.email = email;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Locks the screen to its current family, landscape or portrait (either way up), for
            // the length of the request. onPostExecute releases the lock.
            if (activityWeakReference.get().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                activityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            setLoading(true);
        }

        /**
         * Switches the busy state as one unit: the progress bar shown with both inputs disabled,
         * or the reverse. It must run on the thread that constructed the task, because the views
         * come from ThreadLocals.
         */
        private void setLoading(boolean isLoading){
            if (isLoading) {
                progressBarThreadLocal.get().setVisibility(View.VISIBLE);
                editTextThreadLocal.get().setEnabled(false);
                buttonThreadLocal.get().setEnabled(false);
            } else {
                progressBarThreadLocal.get().setVisibility(View.GONE);
                editTextThreadLocal.get().setEnabled(true);
                buttonThreadLocal.get().setEnabled(true);
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // A null address returns false without touching the network, and onPostExecute then
            // shows "Email Not Found".
            if (email == null) {
                return false;
            }
            Server server = new Server();
            // Builds the request URL from the email with the activity as context, so the activity
            // must still be reachable here.
            String forgetPasswordUrl = Text.getInstance(activityWeakReference.get()).getMyPlannerForgetPassword(email);

            // A failed request returns null so it is reported apart from an unknown email.
            String result = "";
            try {
                result = server.run(forgetPasswordUrl);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // Success requires the response body to equal Good exactly, including case. Any other
            // body, such as an error message, is treated as an unknown email.
            return result.contentEquals(Good);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Restores the inputs first, before checking whether the activity is still there.
            setLoading(false);
            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            // Releases the orientation lock set in onPreExecute.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            if (aBoolean == null) {
                Toast.makeText(activity, "Could not reach the server. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Both dialogs are non-cancelable, so their OK button is the only way to close them.
            if (aBoolean){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Reset Password Link Sent")
                        .setMessage("A reset password link has been generated and will be sent to you via email. \nYou can then follow that link and select a new password.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Email Not Found")
                        .setMessage("We can not find your email in our database. Please create a new account")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        /**
         * The exact response body that doInBackground treats as success.
         */
        private final static String Good = "GOOD";
    }


}
