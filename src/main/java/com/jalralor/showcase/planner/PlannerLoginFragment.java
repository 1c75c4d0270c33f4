/*
 * Shows a login dialog that checks the entered email and password through LoginUserDbAsyncTask,
 * with a spinner that the user cannot cancel while the task runs. On success it either puts
 * PlannerHomeFragment into the planner's left pane or dismisses itself, depending on the
 * DismissOnTaskComplete argument. In both cases it then kills any added feed, feed comment,
 * leaderboard and private conversation fragments. On failure the server's message, or a generic
 * one, goes into the warning text, which is cleared when the password is edited. The
 * forgot-password link fetches a web setting that decides between opening an external page and
 * showing ForgetPasswordFragment, and the welcome header is read from the local database as HTML.
 */
package com.jalralor.showcase.planner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.LoginUserDbAsyncTask;
import com.jalralor.showcase.dbdownload.LoginUserDbResponse;
import com.jalralor.showcase.feed.FeedCommentFragment;
import com.jalralor.showcase.feed.FeedFragment;
import com.jalralor.showcase.gaming.LeadingBoardListFragment;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationsFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.extra.ForgetPasswordFragment;
import com.jalralor.showcase.utils.WebViewHelper;
import com.jalralor.showcase.webservices.type.Text;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlannerLoginFragment extends DetailDialogFragment implements View.OnClickListener,
        TextWatcher {
    Button buttonLoad;
    TextView forgetPassword, createAccount, warningMessage;
    EditText editTextLogin, editTextPassword;
    View includeOr;
    TextView textView_welcome_message;
    public static final String OBJ = "OBJ";
    /**
     * Read from the DismissOnTaskComplete argument. When true, a successful login dismisses this
     * dialog; when false, the dialog stays and PlannerHomeFragment replaces the planner's left
     * pane.
     */
    boolean dismissOnTaskComplete;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_auth_login, container, false);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; a missing key defaults to false.
        dismissOnTaskComplete = getArguments().getBoolean("DismissOnTaskComplete", false);
        editTextLogin = (EditText) view.findViewById(R.id.editText_email_auth_login);
        editTextPassword = (EditText) view.findViewById(R.id.editText_password_auth_login);
        forgetPassword = (TextView) view.findViewById(R.id.textView_forgot_password_auth_login);
        warningMessage = (TextView) view.findViewById(R.id.textView_warningMessage_auth_login);
        buttonLoad = (Button) view.findViewById(R.id.button_load_auth_login);
        createAccount = (TextView) view.findViewById(R.id.textView_create_account);
        includeOr = view.findViewById(R.id.include_or);
        textView_welcome_message = (TextView) view.findViewById(R.id.textView_welcome_message);

        // Runs a database query on the main thread while the view is built; any failure there
        // yields an empty header rather than an exception.
        textView_welcome_message.setText(getMobileLoginHeader());

        // Only the password field is watched, so editing the email alone leaves an earlier warning
        // on screen.
        editTextPassword.addTextChangedListener(this);
        buttonLoad.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        createAccount.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).displayBackButton(false);
        // When the admin setting no_new_account_creation is on, both the create-account link and
        // the separator view above it are hidden together.
        if (AdminSetup.setting(getActivity(), "no_new_account_creation")) {
            createAccount.setVisibility(View.GONE);
            includeOr.setVisibility(View.GONE);
        }
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        if (view.equals(buttonLoad)) {
            if (editTextLogin == null || editTextPassword == null) {
                return;
            }

            // The empty-field check happens before any network work; onTextChanged clears this
            // warning again once the password is edited.
            if (editTextLogin.getText().length() == 0 || editTextPassword.getText().length() == 0) {
                warningMessage.setText("Please Enter email and password");
                return;
            }

            if (editTextLogin.length() > 0 && editTextPassword.length() > 0) {
                // The spinner dialog is built here but only shown from the task's processStart
                // callback. Because it is not cancelable, it stays up until processFinish
                // dismisses it.
                View spinView = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_spin, null);
                TextView textView = spinView.getRootView().findViewById(R.id.textView_message_dialog_custom_spin);
                textView.setText("checking log in ...");

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(spinView);
                final AlertDialog finalAlertDialog = builder.create();
                finalAlertDialog.setCancelable(false);

                // The task is given the application context and the key from KeyKeeper rather than
                // the Activity itself; both callbacks close over finalAlertDialog.
                new LoginUserDbAsyncTask(getActivity().getApplicationContext(),
                        KeyKeeper.getInstance(getActivity().getApplicationContext()).getShowKey(),
                        editTextLogin.getText().toString(),
                        editTextPassword.getText().toString(),
                        new LoginUserDbAsyncTask.AsyncPre() {
                            @Override
                            public void processStart() {
                                finalAlertDialog.show();
                            }
                        },
                        new LoginUserDbAsyncTask.AsyncPost() {
                            @Override
                            public void processFinish(LoginUserDbResponse response) {
                                // The result may arrive after the fragment was removed or the
                                // activity destroyed; returning early avoids touching views or the
                                // fragment manager in that state.
                                if (!isAdded() || getActivity() == null) {
                                    return;
                                }
                                MainActivity.hideKeyboardwithoutPopulate(getActivity());

                                if (finalAlertDialog.isShowing()) {
                                    finalAlertDialog.dismiss();
                                }

                                if (response.hasError()) {
                                    // An error that carries an empty message is given a generic
                                    // text, so this branch always shows a non-blank warning.
                                    if (response.getErrorMessage().isEmpty()) {
                                        response.setErrorMessage("There is an error, please try again later");
                                    }

                                    warningMessage.setText(response.getErrorMessage());
                                } else {
                                    // Example: opened with DismissOnTaskComplete false, a success
                                    // replaces fragment_left_planner with a new
                                    // PlannerHomeFragment and the login dialog stays; opened with
                                    // true, no replacement happens and the dialog is dismissed
                                    // after the dependent fragments are closed.
                                    if (!dismissOnTaskComplete) {
                                        PlannerHomeFragment PlannerHomeFragment = new com.jalralor.showcase.planner.PlannerHomeFragment();
                                        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.fragment_left_planner, PlannerHomeFragment);

                                        fragmentTransaction.commit();
                                    }
                                    // Runs on every successful login, whichever way the dialog was
                                    // opened.
                                    closeLoginDependentFragments();
                                    if (dismissOnTaskComplete) {
                                        dismiss();
                                    }
                                }
                            }
                        }
                ).execute();
            }
        }

        if (view.equals(forgetPassword)) {
            // The task holds the activity only weakly and decides on its own, after the request,
            // which screen to open.
            new ForgotPasswordLink(getActivity()).execute();
        }

        if (view.equals(createAccount)) {
            CreateAccountFragment appUser = new CreateAccountFragment();
            appUser.show(getActivity().getFragmentManager(), "createAccountFragment");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit to the password clears the previous warning, including the prompt to enter
        // email and password.
        warningMessage.setText("");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    // This will get the Html code with the mobile login header text from DB and convert
    // it to string using Html class
    private String getMobileLoginHeader() {
        Cursor cursor = null;
        String htmlString = null;

        try {
            // The query text comes from PlannerQuery. Zero rows, a null or empty header_text, or
            // any exception all end in an empty string.
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(PlannerQuery.PlannerHomeQuery.checkMobileHeaderText(getActivity().getApplicationContext()), null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    int index_0 = cursor.getColumnIndex("header_text");

                    htmlString = cursor.getString(index_0);
                    if (TextUtils.isEmpty(htmlString)){
                        htmlString = "";
                    }
                }
            } else {
                htmlString = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            htmlString = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(htmlString)){
            return "";
        } else {
            // Html.fromHtml followed by toString drops the markup and any styling, so the header
            // is shown as plain text.
            return Html.fromHtml(htmlString).toString();
        }
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so a pending request does
     * not keep the fragment or a finished activity alive.
     */
    private static class ForgotPasswordLink extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Activity> activityWeakReference;
        /**
         * Set on the background thread and read in onPostExecute; stays null when the first DATA
         * entry is null or DATA is empty.
         */
        private String externalUrl = null;

        ForgotPasswordLink(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(Text.getInstance(activityWeakReference.get().getApplicationContext()).settingForgotPassword()).build();
                Response response = null;
                String dataString = null;

                try {
                    // An IOException leaves dataString null, which makes the method return false
                    // below.
                    response = client.newCall(request).execute();
                    dataString = response.body().string();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (response != null && response.body() != null) {
                    response.body().close();
                }

                if (TextUtils.isEmpty(dataString)) {
                    return false;
                }

                // The expected shape is an object whose DATA array holds arrays, and the first
                // string of the first inner array is taken as the URL. A missing DATA key or a
                // non-array first entry throws JSONException, and the task then returns false.
                JSONObject JsonObject = new JSONObject(dataString);
                JSONArray arrayData = JsonObject.getJSONArray("DATA");

                // An empty DATA array or a null first element still counts as success, which later
                // routes to the in-app ForgetPasswordFragment instead of the browser.
                if (!arrayData.isNull(0)) {
                    externalUrl = arrayData.getJSONArray(0).getString(0);
                }

                return true;


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            // There are three outcomes: success with a URL opens the browser, success without one
            // shows ForgetPasswordFragment, and any failure shows the error dialog.
            if (isSuccess) {
                if (externalUrl != null) {
                    WebViewHelper.openWithBrowser(activityWeakReference.get(), "Back to My Planner", externalUrl);
                } else {
                    ForgetPasswordFragment fragment = new ForgetPasswordFragment();
                    fragment.show(activityWeakReference.get().getFragmentManager(), "forgetPasswordFragment");
                }
            } else {
                showUnknownErrorMessage();
            }
        }

        /**
         * Uses the weakly held activity, which onPostExecute has already checked is non-null
         * before calling this.
         */
        private void showUnknownErrorMessage() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get());
            builder.setTitle("Error")
                    .setMessage("We have a problem, please contact show staff")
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
     * Finds each fragment by a tag equal to its class's simple name, so only fragments added under
     * exactly that tag are found. Each one that is still added is told to kill itself.
     */
    public void closeLoginDependentFragments() {
        FeedFragment feedFragment = (FeedFragment) getFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
        FeedCommentFragment feedCommentFragment = (FeedCommentFragment)getFragmentManager().findFragmentByTag(FeedCommentFragment.class.getSimpleName());
        LeadingBoardListFragment leadingBoardFragment = (LeadingBoardListFragment)getFragmentManager().findFragmentByTag(LeadingBoardListFragment.class.getSimpleName());
        PrivateConversationsFragment messageFragment = (PrivateConversationsFragment) getFragmentManager().findFragmentByTag(PrivateConversationsFragment.class.getSimpleName());

        if(feedFragment != null && feedFragment.isAdded()) {
            feedFragment.killFragment();
        }
        if (feedCommentFragment != null && feedCommentFragment.isAdded()){
            feedCommentFragment.killFragment();
        }
        if(leadingBoardFragment != null && leadingBoardFragment.isAdded()) {
            leadingBoardFragment.killFragment();
        }
        if(messageFragment != null && messageFragment.isAdded()) {
            messageFragment.killFragment();
        }
    }
}
