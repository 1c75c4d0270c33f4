/*
 * Shows the show's floor plan. LoadFloorPlan reads the booths, colours and background off the main
 * thread, and onFloorPlanLoaded passes them to FloorPlanView, which draws them and reports taps
 * back to onBoothClick. A pinned booth waits in SharedPreferences until applyPin finds the loaded
 * booths. applyPin is tried after loading, on every resume and on every change of the pin field,
 * and it removes the pin after the first try, so each pin is shown at most once. A tap looks the
 * booth's exhibitor up in the show database and opens its detail.
 */
package com.jalralor.showcase.floorplan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.CustomBoothLabels;
import com.jalralor.showcase.exhibitor.ExhibitorQuery;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.webservices.type.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The floor plan screen. The plan (booths, colours, background image) is read off the main thread
 * and drawn by FloorPlanView. A tap on a booth opens its exhibitor. A booth set with setPin (Map
 * It in an exhibitor's detail) is centred and marked; writing any text into
 * getEditTextBoothPin() makes an open floor plan pick up a new pin.
 * Extras: NAV (opened from the bottom navigation), FloorPlanTitle (the title shown).
 */
public class FloorPlan3Activity extends Activity implements FloorPlanView.OnBoothClickListener {

    public static final String NAV = "NAV";
    public static final String FLOOR_PLAN_TITLE = "FloorPlanTitle";
    private static final String PREFERENCES = "FloorPlan3Activity";
    private static final String KEY_PIN = "BOOTH_PIN";

    private FloorPlanView floorPlanView;
    private EditText editTextBoothPin;
    private ProgressBar progressBar;
    private TextView textViewEmpty;
    /**
     * Null until the plan has loaded; applyPin uses that to wait and leaves a stored pin in place.
     */
    private List<FloorPlanDataSet.Booth> booths;

    /**
     * Remembers the booth to show; the floor plan reads it when it opens or when its pin field
     * changes, and forgets it once shown.
     */
    public static void setPin(Context context, String boothNumber) {
        // Uses the same preference file and key that applyPin reads, so a pin can be set from any
        // screen, before the floor plan opens or while it is open.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_PIN, boothNumber).apply();
    }

    /**
     * Lets other code write into the pin field; only the change matters, because the text itself
     * is never read.
     */
    public EditText getEditTextBoothPin() {
        return editTextBoothPin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_plan);

        boolean fromNavigation = getIntent().getBooleanExtra(NAV, false);
        CharSequence title = getIntent().getCharSequenceExtra(FLOOR_PLAN_TITLE);

        TextView textViewTitle = findViewById(R.id.textView_title_floor_plan);
        // An empty or missing title falls back to "Floor Plan".
        textViewTitle.setText(!TextUtils.isEmpty(title) ? title : "Floor Plan");

        Button backButton = findViewById(R.id.button_back_floor_plan);
        // Only the label differs; either way the button just finishes this activity.
        backButton.setText(fromNavigation ? "Home" : "Back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        floorPlanView = findViewById(R.id.floorPlanView);
        floorPlanView.setOnBoothClickListener(this);
        progressBar = findViewById(R.id.progressBar_floor_plan);
        textViewEmpty = findViewById(R.id.textView_empty_floor_plan);

        editTextBoothPin = findViewById(R.id.editText_booth_pin);
        editTextBoothPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the field, retries the stored pin.
                applyPin();
            }
        });

        // The progress bar shows until onFloorPlanLoaded hides it.
        progressBar.setVisibility(View.VISIBLE);
        new LoadFloorPlan(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a pin set while this screen was in the background; before loading finishes, it
        // does nothing.
        applyPin();
    }

    private void onFloorPlanLoaded(FloorPlanData data) {
        progressBar.setVisibility(View.GONE);
        // booths must be set before applyPin below, which returns early while it is null.
        booths = data.booths;
        floorPlanView.setFloorPlan(data.booths, data.canvasSize, data.background, data.colors, data.groupColors);
        // The empty message appears only when there are neither booths nor a background; a plan
        // with just a background shows no message.
        if (data.booths.isEmpty() && data.background == null) {
            textViewEmpty.setVisibility(View.VISIBLE);
        }
        // Shows a pin that arrived while loading, since the earlier calls returned early.
        applyPin();
    }

    /**
     * Shows the stored pin, if any, once the booths are there.
     */
    private void applyPin() {
        if (booths == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String pin = preferences.getString(KEY_PIN, null);
        if (TextUtils.isEmpty(pin)) {
            return;
        }
        // The pin is removed before the search, so a number that matches no booth is not tried
        // again, and the user sees a single toast.
        preferences.edit().remove(KEY_PIN).apply();
        for (FloorPlanDataSet.Booth booth : booths) {
            int subType = booth.getSubType();
            // Only booth spaces, rectangular or polygonal, can be pinned. Numbers compare trimmed
            // and ignoring case, so " a12" finds booth "A12", and the first match wins.
            if ((subType == FloorPlanDataSet.Booth.TYPE.BOOTH_SPACE_RECT || subType == FloorPlanDataSet.Booth.TYPE.BOOTH_SPACE_POLY)
                    && pin.trim().equalsIgnoreCase(String.valueOf(booth.getBoothNumber()).trim())) {
                floorPlanView.pinBooth(booth);
                return;
            }
        }
        Toast.makeText(this, "Booth " + pin + " is not on the floor plan", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the exhibitor in the tapped booth; an empty booth shows its number.
     */
    @Override
    public void onBoothClick(FloorPlanDataSet.Booth booth) {
        Exhibitor exhibitor = findExhibitorInBooth(booth.getBoothNumber());
        if (exhibitor != null) {
            exhibitor.openDetailDialog(this);
        } else if (!TextUtils.isEmpty(booth.getBoothNumber())) {
            Toast.makeText(this, "Booth " + booth.getBoothNumber(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads only the first exhibitor row for the booth number and builds an Exhibitor from key_id,
     * company_name and booth_no, adding the CustomBoothLabels label when the row's group_key has
     * one. It returns null for an empty number, no match or a failure before the first row. A
     * failure after that leaves the exhibitor with the fields set so far.
     */
    private Exhibitor findExhibitorInBooth(String boothNumber) {
        if (TextUtils.isEmpty(boothNumber)) {
            return null;
        }
        Exhibitor exhibitor = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(
                    ExhibitorQuery.findExhibitorsByBoothNumberQuery(getApplicationContext(), boothNumber), null);
            if (cursor.moveToFirst()) {
                exhibitor = new Exhibitor();
                exhibitor.setKeyId(cursor.getString(cursor.getColumnIndexOrThrow("key_id")));
                exhibitor.setName(cursor.getString(cursor.getColumnIndexOrThrow("company_name")));
                exhibitor.setBooth(cursor.getString(cursor.getColumnIndexOrThrow("booth_no")));
                String groupKey = cursor.getString(cursor.getColumnIndexOrThrow("group_key"));
                if (!TextUtils.isEmpty(groupKey)) {
                    Map<String, String> labels = new CustomBoothLabels(getApplicationContext()).get();
                    if (labels.containsKey(groupKey)) {
                        exhibitor.setCustomBoothLabel(labels.get(groupKey));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return exhibitor;
    }

    /**
     * Carries the loaded results from the background thread to onFloorPlanLoaded in one object.
     */
    private static class FloorPlanData {
        List<FloorPlanDataSet.Booth> booths;
        PointF canvasSize;
        Bitmap background;
        Color colors;
        Map<String, Map<String, Integer>> groupColors;
    }

    /**
     * Reads the plan from the show database, downloads the hotspot icons and the background
     * (kept in the cache folder until the plan changes), and builds the booth outlines.
     */
    private static class LoadFloorPlan extends AsyncTask<Void, Void, FloorPlanData> {
        /**
         * The activity is held weakly so that a closed screen can be collected while loading runs;
         * onPostExecute then finds it gone.
         */
        private final WeakReference<FloorPlan3Activity> activityReference;
        private final Context context;

        LoadFloorPlan(FloorPlan3Activity activity) {
            activityReference = new WeakReference<>(activity);
            // Only the application context is used in the background.
            context = activity.getApplicationContext();
        }

        @Override
        protected FloorPlanData doInBackground(Void... voids) {
            FloorPlanDataSet dataSet = new FloorPlanDataSet(context);
            FloorPlanData data = new FloorPlanData();
            data.booths = dataSet.getBoothList();
            data.canvasSize = dataSet.getScale();
            data.colors = dataSet.getColors();
            data.groupColors = dataSet.getCustomGroupColors();

            // Booth number to company name. Booths without a number keep their company name, and a
            // number with no entry gets null.
            Map<String, String> companies = dataSet.exhibitorBoothRelationsMap();
            PointF offset = dataSet.getOffSet();
            for (FloorPlanDataSet.Booth booth : data.booths) {
                if (booth.getBoothNumber() != null) {
                    booth.setCompanyName(companies.get(booth.getBoothNumber()));
                }
                // Every booth point is shifted by the plan's offset before preparePath, so the
                // prepared outline uses the shifted coordinates; preparePath must come after this
                // loop.
                for (PointF point : booth.getBoothPoints()) {
                    point.offset(offset.x, offset.y);
                }
                FloorPlanView.preparePath(booth);
            }
            // The background comes last, after all booths are ready, since it may wait on a
            // download.
            data.background = loadBackground(dataSet);
            return data;
        }

        /**
         * Caches the background per link key. The file counts as stale when it is missing or older
         * than the plan's latest update or last map install, and a stale file is downloaded again.
         * A failed download keeps any older file, which is still decoded; with no file, the plan
         * has no background.
         */
        private Bitmap loadBackground(FloorPlanDataSet dataSet) {
            String linkKey = dataSet.getLinkKey();
            if (TextUtils.isEmpty(linkKey)) {
                return null;
            }
            // Characters other than letters, digits, underscore and dash become underscores: the
            // link key "a b.png" gives "floorplan_a_b_png.img".
            File file = new File(context.getCacheDir(), "floorplan_" + linkKey.replaceAll("[^A-Za-z0-9_-]", "_") + ".img");
            Date latestUpdate = dataSet.getLatestUpdated();
            Date lastInstalled = dataSet.getLastMapInstalled();
            boolean stale = !file.exists()
                    || (latestUpdate != null && latestUpdate.getTime() > file.lastModified())
                    || (lastInstalled != null && lastInstalled.getTime() > file.lastModified());
            if (stale) {
                download(Image.getInstance(context).getFloorPlanBase(linkKey), file);
            }
            return file.exists() ? decode(file) : null;
        }

        /**
         * Writes to a ".part" file and renames it onto the cache file only after the body has been
         * read, so a download that fails part way never replaces the cached image. A response
         * other than 200 writes nothing.
         */
        private static void download(String url, File file) {
            HttpURLConnection connection = null;
            File temporary = new File(file.getPath() + ".part");
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting may take up to 15 seconds and each read up to 30 seconds.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(temporary)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                }
                if (!temporary.renameTo(file)) {
                    temporary.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                temporary.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Decodes the image at most 2048 pixels on its longer side.
         */
        private static Bitmap decode(File file) {
            // Example: a 5000 by 3000 image gives 5000 / 2 = 2500, still over 2048, so 4; 5000 / 4
            // = 1250 ends the loop, and the image decodes at about 1250 by 750. When the size
            // cannot be read, it stays negative and the loop does not run.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 2048) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(file.getPath(), options);
        }

        @Override
        protected void onPostExecute(FloorPlanData data) {
            FloorPlan3Activity activity = activityReference.get();
            // A finishing activity is skipped too, so a closed screen never gets its views filled.
            if (activity != null && !activity.isFinishing()) {
                activity.onFloorPlanLoaded(data);
            }
        }
    }
}
