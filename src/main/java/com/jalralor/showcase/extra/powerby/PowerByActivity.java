/*
 * Shows the app's name with its build version and closes when the button is pressed.
 */
package com.jalralor.showcase.extra.powerby;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralor.showcase.BuildConfig;
import com.jalralor.showcase.R;

/**
 * "Powered by" screen (home net code 99): the app's name and version, and a Close button.
 */
public class PowerByActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_by);
        TextView textViewVersion = findViewById(R.id.textView_version_power_by);
        // Two lines: the app name, then Version followed by the version name and, in parentheses,
        // the version code from the build.
        textViewVersion.setText(getString(R.string.app_name) + "\nVersion " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        findViewById(R.id.button_close_power_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
