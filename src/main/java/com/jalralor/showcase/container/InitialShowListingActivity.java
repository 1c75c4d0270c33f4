/*
 * Loads the show list and then shows it in ShowListingFragment. onCreate starts loading only when
 * no listing fragment has been restored. loadShowListing runs DefaultUserDbAsyncTask in a client
 * app or ContainerAppAsyncTask otherwise; each task shows the progress state when it starts and
 * calls onListingLoaded with an error message or the events. onListingLoaded either opens an error
 * dialog, whose Retry runs loadShowListing again, or replaces the container with a new
 * ShowListingFragment that carries the events as a Parcels-wrapped list. The loading and error
 * states share the progress bar and the message line.
 */
package com.jalralor.showcase.container;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.Defines;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.ContainerAppAsyncTask;
import com.jalralor.showcase.dbdownload.ContainerAppResponse;
import com.jalralor.showcase.dbdownload.DefaultUserDbAsyncTask;
import com.jalralor.showcase.dbdownload.DefaultUserDbResponse;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Theme;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * The show picker that the launcher opens while no show is chosen. It loads the list of shows and
 * hosts ShowListingFragment with it under EVENT_LIST; choosing a show there downloads it and comes
 * back to the launcher.
 * In a client app the shows are the client's ones in the user database (the default user
 * database is downloaded first when none is stored); otherwise the container app's show listing
 * is fetched from the server.
 */
public class InitialShowListingActivity extends AppCompatActivity {

    /**
     * Visible only while a listing task is running.
     */
    private View progress;
    /**
     * Shows the loading text while loading, or the error message after a failure.
     */
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_show_listing);

        progress = findViewById(R.id.progressBar_initial_show_listing);
        messageView = findViewById(R.id.textView_message_initial_show_listing);

        // A listing fragment restored after recreation keeps its own arguments.
        if (getFragmentManager().findFragmentById(R.id.fragment_container_initial_show_listing) == null) {
            loadShowListing();
        } else {
            // A restored listing needs no loading state, so the progress views are hidden.
            showLoading(false);
        }
    }

    /** The colour of the listing's header and search bar. */
    public int getThemeColor() {
        // A client app uses the top colour of its stored theme; any other app uses the fixed
        // container colour.
        if (Defines.isClientApps()) {
            return Theme.getInstance(getApplicationContext()).getThemeColorTop();
        }
        return Theme.DEFAULT_CONTAINER_APPS_COLOR;
    }

    private void loadShowListing() {
        if (Defines.isClientApps()) {
            // With a user database already stored, its shows are read without a new download.
            boolean hasUserDatabase = Database.getInstance(getApplicationContext()).getCurrentUserDatabase() != null;
            if (hasUserDatabase) {
                DatabaseHelper.getInstance(getApplicationContext()).reAttachUserDB();
            }
            new DefaultUserDbAsyncTask(this, hasUserDatabase, new DefaultUserDbAsyncTask.AsyncPre() {
                @Override
                public void processStart() {
                    showLoading(true);
                }
            }, new DefaultUserDbAsyncTask.AsyncPost() {
                @Override
                public void processFinish(DefaultUserDbResponse response) {
                    // An error takes precedence over any event list the response also carries.
                    onListingLoaded(response.hasError() ? response.getErrorMessage() : null, response.getEventList());
                }
            }).execute();
        } else {
            new ContainerAppAsyncTask(this, new ContainerAppAsyncTask.AsyncPre() {
                @Override
                public void processStart() {
                    showLoading(true);
                }
            }, new ContainerAppAsyncTask.AsyncPost() {
                @Override
                public void processFinish(ContainerAppResponse response) {
                    onListingLoaded(response.hasError() ? response.getErrorMessage() : null, response.getEventList());
                }
            }).execute();
        }
    }

    private void onListingLoaded(String errorMessage, List<Event> eventList) {
        // The task can finish after the user has left, so views and fragments of a finishing or
        // destroyed activity are not touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showLoading(false);
        // A null list, an error, or an empty error message all lead to the dialog, with "No shows
        // found" as the fallback text. An empty but non-null list goes on to the fragment.
        if (errorMessage != null || eventList == null) {
            showError(TextUtils.isEmpty(errorMessage) ? "No shows found" : errorMessage);
            return;
        }
        showListing(eventList);
    }

    private void showListing(List<Event> eventList) {
        Bundle bundle = new Bundle();
        // The events are copied into a new ArrayList, so the fragment's arguments do not share the
        // caller's list.
        bundle.putParcelable(ShowListingFragment.EVENT_LIST, Parcels.wrap(new ArrayList<>(eventList)));
        Fragment fragment = new ShowListingFragment();
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_initial_show_listing, fragment)
                .commitAllowingStateLoss();
    }

    private void showLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setText(loading ? "Loading shows ..." : "");
        messageView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showError(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        new AlertDialog.Builder(this)
                .setTitle("Error downloading data")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reruns the same task type, and its processStart brings the
                        // progress state back.
                        loadShowListing();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
