/*
 * A dialog that asks for an access code before a show is opened. The show's AccessRightObject and
 * Event arrive as JSON arguments and are rebuilt with Gson when the view is created. Pressing the
 * button compares the typed code with the object's auth code. On a match, the next step depends on
 * hasLoginRequired and KeyKeeper's logged-in flag: either checkLogin, or going straight to
 * downloadOrLoadShowDb. Any edit to the code field clears the warning text.
 */
package com.jalralor.showcase.events.auth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.dbdownload.AccessRightObject;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.gson.Gson;

public class AuthAccessCodeFragment extends DetailDialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Argument keys; the caller must put JSON strings under both before the view is created,
     * because onCreateView reads them without a fallback.
     */
    public static final String OBJ = "OBJ";
    public static final String EVENT = "EVENT";


    EditText editTextAccessCode;
    Button buttonLoad;
    TextView warningMessage;

    AccessRightObject accessRightObject;
    Event event;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_access_code, container, false);

        editTextAccessCode = (EditText) v.findViewById(R.id.editText_access_code);
        buttonLoad = (Button) v.findViewById(R.id.button_load_access_code);
        warningMessage = (TextView) v.findViewById(R.id.textView_warningMessage);

        // initialise data
        String json = getArguments().getString(OBJ);
        // onClick later reads the auth code from this object, so it depends on the OBJ argument
        // having been deserialized here.
        accessRightObject = new Gson().fromJson(json, AccessRightObject.class);
        String json1 = getArguments().getString(EVENT);
        event = new Gson().fromJson(json1, Event.class);

        // set listener
        buttonLoad.setOnClickListener(this);
        editTextAccessCode.addTextChangedListener(this);

        // The warning label fades in over 500 ms after a 20 ms delay, then reverses without end,
        // so any message it shows blinks. The animation starts even while the label is empty.
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        warningMessage.startAnimation(animation);

        return v;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        // Clears the previous outcome first, so only the result of this tap is shown.
        this.warningMessage.setText("");

        // Check the entered access code
        if (editTextAccessCode == null) {
            return;
        }
        if (TextUtils.isEmpty(editTextAccessCode.getText())) {
            this.warningMessage.setText("Enter Access Code");
        } else {
            // Both sides are trimmed and compared case-sensitively, so " AB12 " matches "AB12" but
            // "ab12" does not.
            if (editTextAccessCode.getText().toString().trim().equals(accessRightObject.getAuthCode().trim())) {

                // A user who is already logged in skips checkLogin and goes straight to loading
                // the show, the same path taken when no login is required.
                if (accessRightObject.hasLoginRequired()) {
                    boolean isUserLoggedIn = KeyKeeper.getInstance(getActivity().getApplicationContext()).isUserLoggedIn();
                    if (!isUserLoggedIn) {
                        accessRightObject.checkLogin(getActivity(), event);
                    } else {
                        accessRightObject.downloadOrLoadShowDb(getActivity(), event);
                    }
                } else {
                    accessRightObject.downloadOrLoadShowDb(getActivity(), event);
                }

            } else {
                this.warningMessage.setText("Wrong Access Code");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Clears the warning on every keystroke, so an old "Wrong Access Code" message disappears
        // as soon as the user edits the code.
        this.warningMessage.setText("");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
