/*
 * Holds a section title and whether a divider line follows it, with objectId 1000. The divider
 * flag starts true and only setAddDividerLine changes it.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A section title row (1000), with a divider line under it unless turned off.
 */
public class Separator extends RootObject {

    private String sectionText;
    private boolean addDividerLine = true;

    public Separator(String sectionText) {
        this.sectionText = sectionText;
        objectId = 1000;
    }

    public String getSectionText() {
        return sectionText;
    }

    public boolean isAddDividerLine() {
        return addDividerLine;
    }

    public void setAddDividerLine(boolean addDividerLine) {
        this.addDividerLine = addDividerLine;
    }
}
