/*
 * Shows the gaming rules as HTML in a WebView and tints the status bar with the theme's top color.
 * onCreate sets the layout, then starts an asynchronous call to the RULES path. The callback
 * parses the JSON reply, keeps its "description" string and loads it into the WebView. The
 * status-bar color is applied straight away and does not wait for the reply.
 */
package com.jalralor.showcase.gaming;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.Theme;

import org.json.JSONException;
import org.json.JSONObject;

public class GamingWebview extends AppCompatActivity {

    String description = "<html><body><h1>Empty...</h1></body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the call starts, because the callback looks up the WebView
        // in it.
        setContentView(R.layout.activity_webview);

        // GamingWebservice fills in the remaining request properties, and the object it returns
        // replaces the local one before it is sent.
        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(GamingWebservice.RULES);
        awsCallObj.setType(2);
        awsCallObj = new GamingWebservice(getApplicationContext()).setAwsCallProperties(awsCallObj);
        new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String responseObject) {
                JSONObject jsonData = null;
                try {
                    jsonData = new JSONObject(responseObject);
                    // getString throws JSONException when "description" is missing, so the catch
                    // below leaves the WebView as it was.
                    description = jsonData.getString("description");
                    WebView webView = findViewById(R.id.activity_webview);
                    // Empty base and history URLs. The HTML is decoded as UTF-8.
                    webView.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, GamingWebview.this).execute();


        //(1) Retrieve Theme
        Theme theme = Theme.getInstance(getApplicationContext());

        //(2) Set theme colors
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            // setStatusBarColor only exists from API 21, and the color takes effect only when the
            // window draws the system bar backgrounds.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(theme.getThemeColorTop());
        }
    }
}
