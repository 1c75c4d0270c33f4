/*
 * Entry splash that updates stored install state, checks TLS support, then routes to the next
 * screen. onCreate records a tablet flag in the GLOBAL preferences and stamps the installed
 * version code. For a stored code below 5000 it also wipes the old databases and relaunches the
 * process. Each onResume asks Server to run the TLS check with this activity as the callback. On
 * success initializeApp locks orientation and opens ShowSplashActivity when both a user and a show
 * database are set, or the show listing otherwise; on failure a dialog lets the user close.
 */
package com.jalralor.showcase.splash;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.container.InitialShowListingActivity;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.utils.VersionHelper;
import com.jalralor.showcase.webservices.Server;

import java.io.File;

public class ClientSplashV4Activity extends AppCompatActivity implements Server.TlsCheckCallback {
    private static final String TAG = ClientSplashV4Activity.class.getSimpleName();

    ImageView imageView;
    boolean isTablet;
    SharedPreferences sharedPreferences;
    VersionHelper versionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_splash);

        imageView = (ImageView) findViewById(R.id.imageView_activity_client_splash);

        sharedPreferences = getSharedPreferences("GLOBAL", MODE_PRIVATE); // to store global data (isTablet boolean)
        // The preference takes the screen-layout size class, whereas the isTablet field set next
        // comes from a resource and is the one initializeApp uses for orientation.
        sharedPreferences.edit().putBoolean("IS_TABLET", isTablet()).apply();

        isTablet = getResources().getBoolean(R.bool.isTablet);
        versionHelper = new VersionHelper(getApplicationContext());
        // Every branch ends with 5204 recorded, and only a stored code below 5000 also gets the
        // cleanup: 4800 takes the wipe path, while 5100 just records the new code.
        if(versionHelper.isFirstTimeInstalled()){
            versionHelper.setInstalledVersionCode(5204);
        } else {
            if(versionHelper.getInstalledVersionCode() < 5000){
                // Recording the code before the wipe means the relaunched process reads 5204 and
                // skips this branch instead of wiping again.
                versionHelper.setInstalledVersionCode(5204);

                //wipe out the old DBs and the path to the current show DB
                String mCurrentClientFolder = new Folder(getApplicationContext()).getCurrentClientFolder();
                Folder.cleanUpOldDbForV5NewSync(new File(mCurrentClientFolder));
                // With no current show database, initializeApp sends the user to the show listing
                // rather than ShowSplashActivity.
                Database.getInstance(getApplicationContext()).setCurrentShowDatabase(null);
                // The handler is bound to the main thread, and the one-second delay lets onCreate
                // return before the process is killed.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartApp();
                    }
                }, 1000);
            } else {
                versionHelper.setInstalledVersionCode(5204);
            }
        }

        if (versionHelper.isInstalledVersionRetired()) {//hardRefresh is inside this validation
            Log.d(TAG, " " + versionHelper.getInstalledVersionCode() + " is a retired Version");
            versionHelper.hardRefresh();
        }
    }

    /**
     * Schedules a fresh launch of this activity through AlarmManager 100 ms ahead, then ends the
     * process with System.exit so the alarm brings it back from a clean start.
     */
    private void restartApp() {
        Context appContext = getApplicationContext();
        Intent startIntent = new Intent(appContext, ClientSplashV4Activity.class);
        // Android 12 and later require a mutability flag; FLAG_CANCEL_CURRENT replaces any pending
        // intent already held under request code 123456.
        int startMode = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 123456, startIntent, startMode);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+100, pendingIntent);	//Restart the app after 100 ms
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so returning to this activity repeats both the TLS test
        // and, on success, the routing.
        Server server = new Server();
        server.checkTlsAndInitializeApp(this, this);
    }

    @SuppressWarnings("deprecation")
    private void updateImage(int orientation){
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            this.imageView.setImageResource(R.drawable.launch_ap);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.imageView.setImageResource(R.drawable.launch_al);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateImage(newConfig.orientation);
    }

    /* Detect if tablet */
    private boolean isTablet(){
        // Masking keeps only the size class, so large and xlarge screens count as tablets while
        // small and normal do not.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onTlsProviderInstalled() {
        initializeApp();
    }

    private void initializeApp() {
        // The image matches the current orientation before the request below, which may rotate the
        // activity.
        int orientation = getResources().getConfiguration().orientation;
        updateImage(orientation);

        // Determine if TABLET
        if(!isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Both databases must be present to skip the listing; if either is null the user picks a
        // show first.
        boolean userIsDefined = Database.getInstance(getApplicationContext()).getCurrentUserDatabase() != null;
        boolean showIsDefined = Database.getInstance(getApplicationContext()).getCurrentShowDatabase() != null;
        if (userIsDefined && showIsDefined) {
            // Each route finishes the splash so Back from the next screen does not return here.
            Intent splashActivity = new Intent(this, ShowSplashActivity.class);
            startActivity(splashActivity);
            finish();
        } else {
            Intent listingActivity = new Intent(this, InitialShowListingActivity.class);
            startActivity(listingActivity);
            finish();
        }
    }

    @Override
    public void onTlsProviderInstallFailed() {
        // Outside taps cannot dismiss this dialog, and its button finishes the activity rather
        // than retrying the check.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Failed to authenticate device");
        alert.setMessage("Device does not meet minimum security requirements");
        alert.setNeutralButton("Close app", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
