/*
 * Carries either a list of events or an error message from a show-list download, and the presence
 * of a message decides whether it is a failure.
 */
package com.jalralor.showcase.dbdownload;

import android.text.TextUtils;

import com.jalralor.showcase.obj.event.root.Event;

import java.util.List;

/**
 * Outcome of a show-list download: the shows, or an error message.
 */
public class EventListResponse {
    private String errorMessage;
    private List<Event> eventList;

    public boolean hasError() {
        // A null or empty message means success, even when the event list is null.
        return !TextUtils.isEmpty(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<Event> getEventList() {
        return eventList;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }
}
