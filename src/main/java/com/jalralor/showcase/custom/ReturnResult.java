/*
 * Carries the outcome of an operation as a numeric code and a message, along with flags that shape
 * an error dialog. A result counts as an error whenever its code differs from GOOD, which is also
 * the starting code. displayNetworkErrorMessage turns the current state into a dialog with the
 * message, the code and an optional button to the Wi-Fi settings.
 */
package com.jalralor.showcase.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;

public class ReturnResult {
    /**
     * Result codes; within this class only GOOD carries meaning, as the non-error value.
     */
    public static final int FAIL_GETTING_USER_DB = 10060;
    public static final int FAIL_GETTING_PLANNER_USER_DB = 20100;
    public static final int PROBLEM_WITH_FILE_NAME = 10070;
    public static final int PROBLEM_GETTING_SHOW_DB = 10080;
    public static final int TIME_OUT = 30000;
    public static final int PROBLEM_GETTING_PUBLIC_URL = 10090;
    public static final int FAIL_RESET_APPLICATION_KEY = 10100;
    public static final int GOOD = 100000;
    public static final int BAD_CONNECTION = 100020;
    public static final int FAIL_REQUIREMENT = 100030;
    public static final int ERROR_EXECUTING_DATABASE_QUERY = 100040;
    public static final int ERROR_GETTING_USER_KEY = 100050;
    public static final int PROBLEM_GETTING_PLANNER_USER_DB = 20080;
    public static final int INVALID_LOGIN = 20090;
    public static final int PROBLEM_CREATE_PLANNER_ACCOUNT = 300010;
    public static final int PLANNER_ACCOUNT_BEING_USED = 300020;

    private String message;
    /**
     * This flag is read only by getMessage; isError() goes by code instead.
     */
    private boolean isError = false;
    private boolean isCancelable = false;
    private boolean displayWifiSetting = true;
    private int code = GOOD;

    /**
     * Replaces and stores the message with "Poor Connection" when the isError flag is set or the
     * message is null or empty, so later calls return the replacement too.
     */
    public String getMessage() {
        if(isError || message == null || message.length() == 0) //unknown error
            this.message = "Poor Connection";
        return message;
    }

    /**
     * Depends only on code, not on the flag set by setError; a new object reports false because
     * code starts at GOOD.
     */
    public boolean isError() {
        return code != GOOD;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public void setDisplayWifiSetting(boolean displayWifiSetting) {
        this.displayWifiSetting = displayWifiSetting;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public void displayNetworkErrorMessage(final Activity activity) {

        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_custom_network_error, null);

        final TextView messageTextView = view.getRootView().findViewById(R.id.textView_message_dialog_custom_error);
        // Uses the message field as stored, so the fallback from getMessage applies only if
        // getMessage ran before this.
        messageTextView.setText(message);

        final Button networkSettingButton = view.getRootView().findViewById(R.id.button_network_setting_dialog_custom_error);
        networkSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi settings screen from the given activity.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
            }
        });

        // displayWifiSetting, true by default, decides whether the settings button is visible.
        if(!displayWifiSetting){
            networkSettingButton.setVisibility(View.GONE);
        } else {
            networkSettingButton.setVisibility(View.VISIBLE);
        }

        final TextView errorCodeTextView = view.getRootView().findViewById(R.id.textView_error_code_dialog_custom_error);
        errorCodeTextView.setText("error code : " + code);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // The default is false, so the dialog cannot be dismissed by back or outside touch unless
        // setCancelable(true) was called.
        builder.setCancelable(isCancelable);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog also passes a back press on to the activity.
                activity.onBackPressed();
            }
        });

        builder.show();
    }
}
