/*
 * A plain mutable holder: the no-argument constructor leaves id and colour at 0, and name and both
 * times null, until the setters run.
 */
package com.jalralor.weekviewmod;

import java.util.Calendar;

/**
 * One event shown in the week view: a name, a start and end time, an id and a colour.
 */
public class WeekViewEvent {

    private long id;
    private String name;
    /**
     * The setters store the Calendar objects themselves and the getters return them, so a caller
     * that later changes its Calendar also changes this event's time.
     */
    private Calendar startTime;
    private Calendar endTime;
    private int color;

    public WeekViewEvent() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
