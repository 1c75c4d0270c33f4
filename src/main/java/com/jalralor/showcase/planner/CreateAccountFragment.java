/*
 * Shows a dialog that checks the entered name, email and passwords. It then builds a GET URL for
 * the account service, with those values URL-encoded plus the stored show, client and device keys,
 * and sends it off the main thread. onClick validates the input and starts CreateAccountTask. The
 * task disables the create button and shows the progress bar, runs Server.run in the background,
 * and back on the main thread either dismisses the dialog or writes the reason into the warning
 * text. The view fields bound in onCreateView are used by both onClick and the task, so they must
 * exist before either runs.
 */
package com.jalralor.showcase.planner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * Creates a planner account for this show: name, email and password go to the server's
 * my_planner_create_account service, which answers "GOOD" when the account is made. The user then
 * logs in on the planner login screen.
 */
public class CreateAccountFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Service name appended to the base address from WebServices; the parameters follow, each
     * starting with &.
     */
    private static final String CREATE_ACCOUNT = "my_planner_create_account";

    /**
     * Bound in onCreateView, then read by onClick and, through the fragment reference, by the
     * task.
     */
    private EditText firstNameEditText, lastNameEditText, emailEditText, passwordEditText, confirmEditText;
    private TextView warningTextView;
    private Button createButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_account, container, false);
        firstNameEditText = view.findViewById(R.id.editText_first_name_create_account);
        lastNameEditText = view.findViewById(R.id.editText_last_name_create_account);
        emailEditText = view.findViewById(R.id.editText_email_create_account);
        passwordEditText = view.findViewById(R.id.editText_password_create_account);
        confirmEditText = view.findViewById(R.id.editText_confirm_password_create_account);
        warningTextView = view.findViewById(R.id.textView_warning_create_account);
        createButton = view.findViewById(R.id.button_create_account);
        progressBar = view.findViewById(R.id.progressBar_create_account);
        createButton.setOnClickListener(this);
        view.findViewById(R.id.button_cancel_create_account).setOnClickListener(this);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        // Any click other than cancel is treated as create, since only these two buttons get this
        // listener.
        if (view.getId() == R.id.button_cancel_create_account) {
            dismiss();
            return;
        }
        // Names and email are trimmed; passwords are not, so leading or trailing spaces count as
        // part of them.
        String firstName = firstNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        String confirm = confirmEditText.getText().toString();

        // The checks run in order and only the first failing message shows. confirm is only
        // compared, so a filled password with an empty confirm reads as a mismatch.
        if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty()) {
            warningTextView.setText("Please fill in every field");
        } else if (!StringHelper.isEmail(email)) {
            warningTextView.setText("Please enter a valid email");
        } else if (!password.equals(confirm)) {
            warningTextView.setText("The passwords do not match");
        } else {
            warningTextView.setText("");
            // The URL is built here on the main thread, so the preference reads, including a
            // possible first creation of the device id, happen before the task starts.
            String url = getCreateAccountUrl(getActivity().getApplicationContext(), firstName, lastName, email, password);
            // Each valid click starts a new task. onPreExecute runs before execute returns and
            // disables the button, which blocks further clicks until the reply arrives.
            new CreateAccountTask(this, url).execute();
        }
    }

    private static String getCreateAccountUrl(Context context, String firstName, String lastName, String email, String password) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        return WebServices.getInstance(context).getWebServices() + CREATE_ACCOUNT
                + "&FIRST_NAME=" + encode(firstName)
                + "&LAST_NAME=" + encode(lastName)
                + "&EMAIL=" + encode(email)
                + "&PASSWORD=" + encode(password)
                + "&SHOW_KEY=" + keyKeeper.getShowKey()
                + "&CLIENT_KEY=" + keyKeeper.getClientKey()
                + "&DEVICE_KEY=" + keyKeeper.getDeviceID()
                + "&CODE_VERSION=1.0&DB_VERSION=1.1";
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into +, so "Ann Lee" becomes "Ann+Lee".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this fallback to the raw value is not expected
            // to run.
            return value;
        }
    }

    /**
     * While a request runs, the spinner shows and create is disabled; passing false restores both.
     */
    private void setBusy(boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        createButton.setEnabled(!busy);
    }

    /**
     * Holds the dialog weakly; a reply that comes after the dialog is gone is dropped.
     */
    private static class CreateAccountTask extends AsyncTask<Void, Void, String> {
        /**
         * Held weakly so that a dialog dismissed during the request can still be collected.
         */
        private final WeakReference<CreateAccountFragment> fragmentReference;
        private final String url;

        CreateAccountTask(CreateAccountFragment fragment, String url) {
            this.fragmentReference = new WeakReference<>(fragment);
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            CreateAccountFragment fragment = fragmentReference.get();
            if (fragment != null) {
                fragment.setBusy(true);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Runs on a background thread. An IOException becomes null, which onPostExecute
                // treats as a connection problem.
                return new Server().run(url);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String reply) {
            CreateAccountFragment fragment = fragmentReference.get();
            // isAdded is checked as well, because a fragment that is still referenced may already
            // be detached, leaving no activity for the Toast or dismiss.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.setBusy(false);
            // Any reply that contains GOOD anywhere in its text counts as success.
            if (reply != null && reply.contains("GOOD")) {
                Activity activity = fragment.getActivity();
                Toast.makeText(activity, "Your account is created, please log in", Toast.LENGTH_LONG).show();
                fragment.dismiss();
            } else if (reply == null) {
                fragment.warningTextView.setText("Please check your connection and try again");
            } else {
                String message = reply.trim();
                // A server message of 1 to 200 characters after trimming is shown as it is; blank
                // or longer replies show a generic text. Example: a 250-character reply shows "The
                // account could not be created".
                fragment.warningTextView.setText(TextUtils.isEmpty(message) || message.length() > 200
                        ? "The account could not be created" : message);
            }
        }
    }
}
