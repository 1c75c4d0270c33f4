/*
 * Builds the dashboard rows in the background and adds them to the caller's list. It fetches two
 * trending result strings from the server, reads upcoming sessions from the local database, and
 * parses both into SessionObject and Product rows. It then appends them with headers, separators
 * and spacing. onPreExecute locks the orientation and shows a spinner dialog. onPostExecute
 * dismisses the dialog, unlocks the orientation, and then either notifies the adapter or shows a
 * network error, depending on the ReturnResult code. Any exception thrown inside doInBackground
 * turns that result into TIME_OUT.
 */
package com.jalralor.showcase.extra.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.custom.ReturnResult;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.Product;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.Spacing;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GetDashboardData extends AsyncTask<Object, Object, ReturnResult> {

    /**
     * Held weakly, and get() is called afresh in every callback rather than stored in a strong
     * field.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Starts as GOOD in the constructor and is changed only by the catch in doInBackground; this
     * same object is returned to onPostExecute.
     */
    private ReturnResult returnResult;
    private AmazingAdapter2 amazingAdapter;
    /**
     * The caller's list, which doInBackground appends to directly. If an exception happens
     * partway, the rows already appended stay in the list, but the adapter is not notified.
     */
    private List<RootObject> rootObjects;
    private AlertDialog alertDialog;
    /**
     * The code is preset to GOOD, so a run that throws nothing reports success even when every
     * section came back empty.
     */
    GetDashboardData(Activity activity, AmazingAdapter2 amazingAdapter,List<RootObject> rootObjects) {
        this.activityWeakReference = new WeakReference<>(activity);
        returnResult = new ReturnResult();
        this.amazingAdapter = amazingAdapter;
        returnResult.setCode(ReturnResult.GOOD);
        this.rootObjects = rootObjects;
    }

    @Override
    protected ReturnResult doInBackground(Object... params) {
        try {

            // getResultWithThisUrl returns "" on IOException, so a failed fetch only skips that
            // trending section instead of reaching the catch below.
            String trendingSessionResult =
                    getResultWithThisUrl(Text.getInstance(activityWeakReference.get().getApplicationContext()).getTrendingSessionResult());
            String trendingProductResult =
                    getResultWithThisUrl(Text.getInstance(activityWeakReference.get().getApplicationContext()).getTrendingExhibitorProduct());

            // Read from the local database and independent of both network calls, so this section
            // can appear even when the server fetches fail.
            List<SessionObject> whatIsNextItems = getDashboardWhatIsNextItems(activityWeakReference.get().getApplicationContext());

            List<SessionObject> topSessions = new ArrayList<>();
            List<Product> topProducts = new ArrayList<>();

            // An empty response leaves the empty list created above, which hides that subsection.
            if (!TextUtils.isEmpty(trendingSessionResult))
                topSessions = getTop5Sessions(activityWeakReference.get().getApplicationContext(), trendingSessionResult);

            if (!TextUtils.isEmpty(trendingProductResult))
                topProducts = getTop5Products(trendingProductResult);

            // Row order: "What is Next" first, then "What is Trending" with products before
            // sessions, each block closed by Spacing(100). Example: 2 next sessions, 0 products
            // and 3 trending sessions give header, 2 sessions, spacing, trending header,
            // separator, 3 sessions, spacing, which is 9 rows.
            if (whatIsNextItems.size() > 0) {

                rootObjects.add(new ListHeader("What is Next",-1));
                rootObjects.addAll(whatIsNextItems);
                rootObjects.add(new Spacing(100));
            }

            // The trending header is added once if either list has rows; each subsection then adds
            // its own separator.
            if (topSessions.size() > 0 || topProducts.size() > 0) {

                rootObjects.add(new ListHeader("What is Trending",-1));

                if (topProducts.size() > 0) {

                    rootObjects.add(new Separator("Top 5 Products"));
                    rootObjects.addAll(topProducts);
                    rootObjects.add(new Spacing(100));
                }

                if (topSessions.size() > 0) {

                    Separator sessionSeparator = new Separator("Top 5 Sessions");
                    rootObjects.add(sessionSeparator);
                    rootObjects.addAll(topSessions);
                    rootObjects.add(new Spacing(100));
                }
            }

        } catch (Exception e) {
            // This also catches runtime exceptions from the parsing helpers, such as a malformed
            // product record, and reports them as a timeout with the wifi-settings option.
            e.printStackTrace();
            returnResult.setCancelable(true);
            returnResult.setDisplayWifiSetting(true); //if there is internet problem it display no internet dialog box
            returnResult.setError(true);
            returnResult.setMessage("Request Time out");
            returnResult.setCode(ReturnResult.TIME_OUT);
        }

        return returnResult;
    }

    /**
     * Only IOException is swallowed here, and the result is "" then. Other exceptions from
     * Server.run propagate to the catch in doInBackground.
     */
    private String getResultWithThisUrl(String urlToGetResult) {

        String result = "";
        Server server = new Server();

        try {

            result = server.run(urlToGetResult);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onPreExecute() {
        super.onPreExecute();

        // Pins the screen to the sensor variant of its current orientation, so it can flip 180
        // degrees but not switch between portrait and landscape while loading. onPostExecute
        // restores UNSPECIFIED.
        if (activityWeakReference.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activityWeakReference.get().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activityWeakReference.get().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Inflated without a parent, because the AlertDialog supplies the container through
        // setView.
        View dialogView = activityWeakReference.get().getLayoutInflater().inflate(R.layout.dialog_custom_spin, null);
        TextView textView = (TextView) dialogView.getRootView().findViewById(R.id.textView_message_dialog_custom_spin);
        textView.setText("loading...");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityWeakReference.get());
        dialogBuilder.setView(dialogView);
        alertDialog = null;
        alertDialog = dialogBuilder.create();
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    @Override
    protected void onPostExecute(ReturnResult result) {

        // The isShowing check avoids dismissing a dialog that is already gone.
        if (alertDialog.isShowing())
            alertDialog.dismiss();

        activityWeakReference.get().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Only the GOOD path refreshes the adapter. On error, rows appended before the failure are
        // not announced to it.
        if (result.getCode() == ReturnResult.GOOD) {

            amazingAdapter.notifyDataSetChanged();

        } else {

            result.displayNetworkErrorMessage(activityWeakReference.get());
        }

    }


    /**
     * Separate method to get result for what is trending section data
     */

    private List<SessionObject> getTop5Sessions(Context context, String stringResult){

        // Runs the query that DashboardQuery builds from the trending result string and maps every
        // returned row to a SessionObject. The list size is whatever the query returns.
        List<SessionObject> top5List = new ArrayList<>();
        Cursor cursor = null;

        try{
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            cursor = databaseHelper.db.rawQuery(DashboardQuery.getTop5TrendingSessions(context, stringResult), null);

            // Guards against a null or empty cursor before iterating. The finally block closes the
            // cursor even when mapping throws.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {

                    // Columns are looked up by name. A missing column gives index -1, and reading
                    // it throws; the catch below logs this, and the rows built so far are
                    // returned.
                    String key = cursor.getString(cursor.getColumnIndex("key"));//keyID
                    String title = cursor.getString(cursor.getColumnIndex("title"));//title
                    String flag_cancelled = cursor.getString(cursor.getColumnIndex("flag_cancelled"));//flag_cancelled boolean
                    String class_start = cursor.getString(cursor.getColumnIndex("class_start"));//startTime
                    String class_end = cursor.getString(cursor.getColumnIndex("class_end"));//endTime
                    String venue = cursor.getString(cursor.getColumnIndex("venue"));// venue
                    String room = cursor.getString(cursor.getColumnIndex("room"));// room
                    String room_level = cursor.getString(cursor.getColumnIndex("room_level"));// level
                    String sessionCode = cursor.getString(cursor.getColumnIndex("session_code"));// session code
                    String sessionCredit = cursor.getString(cursor.getColumnIndex("session_credits"));// session credit

                    //Creating seession object
                    SessionObject sessionObject = new SessionObject(key);

                    //check if session is cancelled or not?
                    boolean isCancel = !TextUtils.isEmpty(flag_cancelled);

                    //add title in the session object
                    sessionObject.setSessionTitle(title);
                    //add start time in the session object
                    sessionObject.setSessionStartTime(class_start);
                    //add end time in the session object
                    sessionObject.setSessionEndTime(class_end);
                    //add venue in the session object
                    sessionObject.setSessionVenue(venue);
                    //add room in the session object
                    sessionObject.setSessionRoom(room);
                    //add room level
                    sessionObject.setSessionLevel(room_level);
                    //cancel boolean
                    sessionObject.setcanceled(isCancel);
                    //session code
                    sessionObject.setSessionCode(sessionCode);
                    //session credit
                    sessionObject.setSessionCredit(sessionCredit);

                    // Any non-empty flag_cancelled value, even "0", was mapped to cancelled above.
                    top5List.add(sessionObject);
                } while (cursor.moveToNext());
            }

        }catch (Exception e) {
            // Errors are logged only, and the caller receives the possibly partial list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return top5List;
    }

    /**
     * Provides list of Session objects for DashboardWhatIsNext query
     */
    private List<SessionObject> getDashboardWhatIsNextItems(Context context) {
        // Same row mapping as getTop5Sessions, but uses the "what is next" query and skips rows
        // without both times.
        List<SessionObject> sessionList = new ArrayList<>();
        Cursor cursor = null;

        try {

            DatabaseHelper     databaseHelper = DatabaseHelper.getInstance(context);
            cursor = databaseHelper.db.rawQuery(DashboardQuery.getDashBoardWhatIsNextQuery(context), null);

            // The cursor is closed in finally, whether the loop ends normally or throws.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {

                    String key = cursor.getString(cursor.getColumnIndex("key"));//keyID
                    String title = cursor.getString(cursor.getColumnIndex("title"));//title
                    String flag_cancelled = cursor.getString(cursor.getColumnIndex("flag_cancelled"));//flag_cancelled boolean
                    String class_start = cursor.getString(cursor.getColumnIndex("class_start"));//startTime
                    String class_end = cursor.getString(cursor.getColumnIndex("class_end"));//endTime
                    String venue = cursor.getString(cursor.getColumnIndex("venue"));// venue
                    String room = cursor.getString(cursor.getColumnIndex("room"));// room
                    String room_level = cursor.getString(cursor.getColumnIndex("room_level"));// level
                    String sessionCode = cursor.getString(cursor.getColumnIndex("session_code"));// session code
                    String sessionCredit = cursor.getString(cursor.getColumnIndex("session_credits"));// session credit

                    // Example: a row with class_start "10:00" and an empty class_end is dropped.
                    // If every row is dropped, the list is empty and doInBackground omits the
                    // whole "What is Next" block.
                    if (!TextUtils.isEmpty(class_start) && !TextUtils.isEmpty(class_end)) {

                        //Creating seession object
                        SessionObject sessionObject = new SessionObject(key);

                        //check if session is cancelled or not?
                        boolean isCancel = !TextUtils.isEmpty(flag_cancelled);

                        //add title in the session object
                        sessionObject.setSessionTitle(title);
                        //add start time in the session object
                        sessionObject.setSessionStartTime(class_start);
                        //add end time in the session object
                        sessionObject.setSessionEndTime(class_end);
                        //add venue in the session object
                        sessionObject.setSessionVenue(venue);
                        //add room in the session object
                        sessionObject.setSessionRoom(room);
                        //add room level
                        sessionObject.setSessionLevel(room_level);
                        //cancel boolean
                        sessionObject.setcanceled(isCancel);
                        //session code
                        sessionObject.setSessionCode(sessionCode);
                        //session credit
                        sessionObject.setSessionCredit(sessionCredit);

                        sessionList.add(sessionObject);
                    }


                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            // Logged only; returns the sessions collected before the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sessionList;
    }

    /**
     * Method for getting top 5 products data
     */
    private List<Product> getTop5Products(String stringResult) {

        // Parses records separated by '|' into fields separated by '^': field 0 is the number,
        // field 1 the key and field 2 the name. Example: "10^k1^Chair|11^k2^Desk" gives two
        // products.
        List<Product> productList = new ArrayList<>();

        if (!TextUtils.isEmpty(stringResult)) {

            // String.split drops trailing empty strings, so "a^b^c|" yields a single record.
            String records[] = stringResult.split("\\|");

            for (String record : records) {

                // The -1 limit keeps trailing empty fields, so "10^k1^" still has three fields
                // with an empty name. A record with fewer than two '^' throws
                // ArrayIndexOutOfBoundsException, which this method does not catch, so it reaches
                // doInBackground.
                String[] field = record.split("\\^", -1);
                String inNumber = field[0];
                String key = field[1];
                String name = field[2];

                if (TextUtils.isEmpty(inNumber)) {
                    inNumber = "";
                }

                if (TextUtils.isEmpty(key)) {
                    key = "";
                }

                if (TextUtils.isEmpty(name)) {
                    name = "";
                }

                Product product = new Product(inNumber, key, name);
                productList.add(product);

            }
        }

        return productList;
    }


}
