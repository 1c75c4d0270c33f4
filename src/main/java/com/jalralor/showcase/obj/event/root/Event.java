/*
 * Model of one show, filled by Gson through the SerializedName mappings or by the setters.
 * Event$$Parcelable carries it between screens and reaches the package-private fields directly.
 * Beyond plain accessors it builds two display strings. The location joins the non-empty place
 * parts. The date uses the custom text first, otherwise it formats the start and end days with
 * Formatter and a US-English pattern. backgroundPressed is a screen-only flag that neither Gson
 * nor the parcel carries.
 */
package com.jalralor.showcase.obj.event.root;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.Formatter;

import org.parceler.Parcel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A show of the client (row 800). Built from the client database (ShowSelectionController) or
 * from the show listing's JSON; the JSON names are the column names of that SQL. status: 2 beta,
 * 3 production, 4 upcoming.
 */
@Parcel
public class Event extends RootObject {

    /**
     * Package-private rather than private, so the Parcelable wrapper in this package can read and
     * write every field.
     */
    @SerializedName("show_key")
    String showKey;
    @SerializedName("client_key")
    String clientKey;
    @SerializedName("show_name")
    String showName;
    @SerializedName("custom_date")
    String customDate;
    @SerializedName("custom_date1")
    String startDate;
    @SerializedName("custom_date2")
    String endDate;
    @SerializedName("venue")
    String venue;
    @SerializedName("city")
    String city;
    @SerializedName("state")
    String state;
    @SerializedName("country")
    String country;
    @SerializedName("description")
    String description;
    @SerializedName("updated")
    String updated;
    @SerializedName("status")
    String status;
    @SerializedName("image_url")
    String imageUrl;
    /**
     * Which part of the row was tapped: the row body (true) or its download button (false).
     */
    transient boolean backgroundPressed = false;

    /**
     * Gson and the parcel reader both use this no-argument constructor, so every Event starts with
     * row type 800.
     */
    public Event() {
        objectId = 800;
    }

    public String getShowKey() {
        return showKey;
    }

    public void setShowKey(String showKey) {
        this.showKey = showKey;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setCustomDate(String customDate) {
        this.customDate = customDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isBackgroundPressed() {
        return backgroundPressed;
    }

    public void setBackgroundPressed(boolean backgroundPressed) {
        this.backgroundPressed = backgroundPressed;
    }

    /**
     * Venue, city, state and country, the non-empty ones joined by ", ".
     */
    public String getDisplayLocation() {
        // Each part is trimmed, and null or blank parts are skipped. For example, venue " Hall A
        // ", city null, state "" and country "USA" give "Hall A, USA"; with all four empty the
        // result is "".
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{venue, city, state, country}) {
            if (part != null && part.trim().length() > 0) {
                parts.add(part.trim());
            }
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * The show's own date text when it has one; otherwise its start and end days, e.g.
     * "May 4, 2021 - May 6, 2021", or one day when both are the same. "" without dates.
     */
    public String getDisplayDate() {
        // The custom date text wins even when start and end dates are also set.
        if (customDate != null && customDate.trim().length() > 0) {
            return customDate.trim();
        }
        String start = formatDay(startDate);
        String end = formatDay(endDate);
        // With no start, the end is returned, which is "" when it is missing too.
        if (TextUtils.isEmpty(start)) {
            return end;
        }
        // Compared after formatting, so two dates that format to the same day print once.
        if (TextUtils.isEmpty(end) || end.equals(start)) {
            return start;
        }
        return start + " - " + end;
    }

    // A date that Formatter cannot read is shown as it is.
    private static String formatDay(String date) {
        // Null or blank dates become "" so getDisplayDate can treat them as missing.
        if (date == null || date.trim().length() == 0) {
            return "";
        }
        Date day = Formatter.convertStringToDate(date.trim());
        if (day == null) {
            return date.trim();
        }
        // Locale.US keeps English month names whatever the device language. A new formatter is
        // made per call, so none is shared between threads.
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(day);
    }
}
