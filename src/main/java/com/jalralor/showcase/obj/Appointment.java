/*
 * Holds one appointment's data for the planner list: exhibitor, booth, times and status. It also
 * holds display flags and the day and time groups it belongs to. Start and end times are kept as
 * raw text and formatted only when read.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.sessions.SessionGroup;
import com.jalralor.showcase.sessions.SessionGroupDay;
import com.jalralor.showcase.utils.Formatter;

/**
 * An appointment of the user with an exhibitor (row 303). status: 10 pending, 20 confirmed,
 * 30 none yet. Grouped by day and by start time in the planner.
 */
public class Appointment extends RootObject {

    private String appointeeKeyID;
    private String exhibitorName;
    private String booth;
    private String customBoothLabel;
    private String startTime;
    private String endTime;
    /**
     * setStatus takes any int, and the value is never checked against the three codes.
     */
    private int status;
    /**
     * These four fields are set from outside and are only stored and returned here.
     */
    private boolean displayAppointmentDay;
    private boolean displayExhibitorInfo;
    private SessionGroupDay appointmentGroupDay;
    private SessionGroup appointmentGroup;

    public Appointment() {
        objectId = 303;
    }

    public String getAppointeeKeyID() {
        return appointeeKeyID;
    }

    public void setAppointeeKeyID(String appointeeKeyID) {
        this.appointeeKeyID = appointeeKeyID;
    }

    public String getExhibitorName() {
        return exhibitorName;
    }

    public void setExhibitorName(String exhibitorName) {
        this.exhibitorName = exhibitorName;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public void setCustomBoothLabel(String customBoothLabel) {
        this.customBoothLabel = customBoothLabel;
    }

    /**
     * "Booth: 12", or the show's custom label in place of "Booth"; "" without a booth.
     */
    public String getBoothDisplay() {
        // A blank booth gives "" so that no label is shown on its own. For example, booth " 12 "
        // with custom label "Stand" gives "Stand: 12".
        if (booth == null || booth.trim().length() == 0) {
            return "";
        }
        String label = TextUtils.isEmpty(customBoothLabel) ? "Booth" : customBoothLabel.trim();
        return label + ": " + booth.trim();
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * The start time of day, e.g. "9:30 AM".
     */
    public String getDisplayStartTime() {
        // startTime is passed unparsed, so how it is read depends entirely on
        // Formatter.formatDateTime.
        return Formatter.formatDateTime(startTime, 0);
    }

    /**
     * Formatted the same way as the start time.
     */
    public String getDisplayEndTime() {
        return Formatter.formatDateTime(endTime, 0);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDisplayAppointmentDay() {
        return displayAppointmentDay;
    }

    public void setDisplayAppointmentDay(boolean displayAppointmentDay) {
        this.displayAppointmentDay = displayAppointmentDay;
    }

    public boolean isDisplayExhibitorInfo() {
        return displayExhibitorInfo;
    }

    public void setDisplayExhibitorInfo(boolean displayExhibitorInfo) {
        this.displayExhibitorInfo = displayExhibitorInfo;
    }

    public SessionGroupDay getAppointmentGroupDay() {
        return appointmentGroupDay;
    }

    public void setAppointmentGroupDay(SessionGroupDay appointmentGroupDay) {
        this.appointmentGroupDay = appointmentGroupDay;
    }

    public SessionGroup getAppointmentGroup() {
        return appointmentGroup;
    }

    public void setAppointmentGroup(SessionGroup appointmentGroup) {
        this.appointmentGroup = appointmentGroup;
    }
}
