/*
 * Holds one planner note (header, body, key, link key, timestamp string and category) as a list
 * row with objectId 601. Values are stored as given, and the timestamp stays a string that is not
 * parsed here. noteCategory, noteKey and noteLinkKey have setters but no getters in this class.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A note the user wrote on a planner item (row 601); noteCategory is the item's planner sub type.
 */
public class PlannerNote extends RootObject {

    /**
     * Stays 0 until setNoteCategory is called.
     */
    private int noteCategory;
    private String noteHeader;
    private String noteBody;
    private String noteKey;
    private String noteLinkKey;
    private String noteTimeStamp;

    public PlannerNote() {
        objectId = 601;
    }

    public void setNoteCategory(int noteCategory) {
        this.noteCategory = noteCategory;
    }

    public String getNoteHeader() {
        return noteHeader;
    }

    public void setNoteHeader(String noteHeader) {
        this.noteHeader = noteHeader;
    }

    public String getNoteBody() {
        return noteBody;
    }

    public void setNoteBody(String noteBody) {
        this.noteBody = noteBody;
    }

    public void setNoteKey(String noteKey) {
        this.noteKey = noteKey;
    }

    public void setNoteLinkKey(String noteLinkKey) {
        this.noteLinkKey = noteLinkKey;
    }

    public String getNoteTimeStamp() {
        return noteTimeStamp;
    }

    public void setNoteTimeStamp(String noteTimeStamp) {
        this.noteTimeStamp = noteTimeStamp;
    }
}
