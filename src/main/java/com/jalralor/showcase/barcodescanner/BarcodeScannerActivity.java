/*
 * Collects a scan result as typed text and returns it to the caller through setResult. A value
 * passed in the SCAN_RESULT extra pre-fills the field. Done trims the text, refuses an empty value
 * with a field error, and returns RESULT_OK with the text under SCAN_RESULT. Cancel returns
 * RESULT_CANCELED with no data.
 */
package com.jalralor.showcase.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalralor.showcase.R;

/**
 * Stands in for the camera QR/barcode scanner (the camera is a device this build has no access
 * to). The "scanned" text is typed into the text field, or comes in the launching intent's
 * SCAN_RESULT extra; Done hands it back as the result extra SCAN_RESULT with RESULT_OK, Cancel
 * returns RESULT_CANCELED.
 */
public class BarcodeScannerActivity extends Activity {

    /**
     * The same key is used for the extra read from the launching intent and for the result extra.
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        final EditText editText = findViewById(R.id.editText_scan_result);
        String given = getIntent().getStringExtra(SCAN_RESULT);
        if (!TextUtils.isEmpty(given)) {
            editText.setText(given);
        }
        findViewById(R.id.button_scan_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace alone counts as nothing scanned and the
                // activity stays open.
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    editText.setError("Nothing scanned");
                    return;
                }
                Intent result = new Intent();
                result.putExtra(SCAN_RESULT, text);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // Leaving with Back also gives RESULT_CANCELED, which is the Activity default.
        findViewById(R.id.button_scan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
