/*
 * A login dialog for a show whose access needs a signed-in user. It rebuilds the AccessRightObject
 * and Event from the same OBJ and EVENT JSON arguments as the access-code dialog. When the button
 * is pressed with both fields filled, it shows a spinner that cannot be dismissed and runs
 * LoginUserDbAsyncTask with the show key, email and password. On success it hands off to
 * downloadOrLoadShowDb; on failure it shows the error in the warning label. The sign-up link and
 * its divider are hidden once the view exists.
 */
package com.jalralor.showcase.events.auth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.dbdownload.AccessRightObject;
import com.jalralor.showcase.dbdownload.LoginUserDbAsyncTask;
import com.jalralor.showcase.dbdownload.LoginUserDbResponse;
import com.jalralor.showcase.obj.event.root.Event;
import com.google.gson.Gson;

public class AuthAccessLoginFragment extends DetailDialogFragment implements View.OnClickListener, TextWatcher {

    public static final String OBJ = "OBJ";
    public static final String EVENT = "EVENT";

    EditText editTextLogin, editTextPassword;
    TextView forgetPassword, createAccount;
    Button buttonLoad;
    TextView warningMessage;
    View includeOr;

    AccessRightObject accessRightObject;
    Event event;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_login, container, false);

        // initialise data
        String json = getArguments().getString(OBJ);
        // Both objects must be rebuilt here, because the login callback later uses the event's
        // show key and accessRightObject to load the show.
        accessRightObject = new Gson().fromJson(json, AccessRightObject.class);

        String json1 = getArguments().getString(EVENT);
        event = new Gson().fromJson(json1, Event.class);

        editTextLogin = (EditText) v.findViewById(R.id.editText_email_auth_login);
        editTextPassword = (EditText) v.findViewById(R.id.editText_password_auth_login);

        forgetPassword = (TextView) v.findViewById(R.id.textView_forgot_password_auth_login);
        warningMessage = (TextView) v.findViewById(R.id.textView_warningMessage_auth_login);

        createAccount = (TextView) v.findViewById(R.id.textView_create_account);
        includeOr = v.findViewById(R.id.include_or);

        buttonLoad = (Button) v.findViewById(R.id.button_load_auth_login);

        // initialise listeners
        editTextPassword.addTextChangedListener(this);
        // Only the password field is watched, so editing the email leaves an existing warning on
        // screen; the button is the only trigger for a login attempt.
        buttonLoad.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View v , @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has assigned createAccount and includeOr, so hiding them here
        // cannot touch unset fields.
        super.onViewCreated(v, savedInstanceState);
        // hide Sign UP Button
        createAccount.setVisibility(View.GONE);
        includeOr.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        if (editTextLogin == null || editTextPassword == null) {
            return;
        }

        // Either field being empty shows a prompt and stops before any dialog or network task is
        // created.
        if (editTextLogin.getText().length() == 0 || editTextPassword.getText().length() == 0) {
            this.warningMessage.setText("Please Enter email and password");
            return;
        }

        if (editTextLogin.length() > 0 && editTextPassword.length() > 0) { // validate for login and password on empty

            // A new spinner dialog is built on every valid tap. Because it cannot be cancelled,
            // the user cannot dismiss it, and it closes only when processFinish dismisses it.
            final View spinDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_spin, null);
            TextView textView = spinDialog.getRootView().findViewById(R.id.textView_message_dialog_custom_spin);
            textView.setText("checking log in ...");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(spinDialog);
            final AlertDialog finalAlertDialog = builder.create();
            finalAlertDialog.setCancelable(false);

            // The task receives the application context, the show key from the deserialized event,
            // and the raw text of both fields. processStart shows the spinner and processFinish
            // receives the login response.
            new LoginUserDbAsyncTask(getActivity().getApplicationContext(), event.getShowKey(), editTextLogin.getText().toString(), editTextPassword.getText().toString(), new LoginUserDbAsyncTask.AsyncPre() {
                @Override
                public void processStart() {
                    finalAlertDialog.show();
                }
            }, new LoginUserDbAsyncTask.AsyncPost() {
                @Override
                public void processFinish(LoginUserDbResponse response) {

                    // Dismisses the spinner only if it is still showing, so a dialog that is
                    // already gone is not dismissed again.
                    if (finalAlertDialog.isShowing()) {
                        finalAlertDialog.dismiss();
                    }

                    if (response.hasError()) { // login failed
                        // An error with an empty message is given generic text, so the user never
                        // sees a blank warning after a failed login.
                        if (response.getErrorMessage().isEmpty()) {
                            response.setErrorMessage("There is an error, please try again later");
                        }
                        warningMessage.setText(response.getErrorMessage());
                    } else { // download or load the show db
                        // A successful login leads to the same loading call that the access-code
                        // dialog uses for users who are already logged in.
                        accessRightObject.downloadOrLoadShowDb(getActivity(), event);
                    }
                }
            }).execute();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Clears the warning whenever the password text changes, so a failed-login message
        // disappears once the user retypes.
        this.warningMessage.setText("");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
