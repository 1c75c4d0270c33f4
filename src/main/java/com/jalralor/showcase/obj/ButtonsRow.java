/*
 * Wraps a list of detail buttons as one list row of type 700. The list is kept as given, neither
 * copied nor checked for null.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.custombutton.root.DetailButton;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.List;

/**
 * One row (700) of detail buttons side by side, sharing the width equally.
 */
public class ButtonsRow extends RootObject {

    private List<DetailButton> detailButtonList;

    public ButtonsRow(List<DetailButton> detailButtonList) {
        this.detailButtonList = detailButtonList;
        objectId = 700;
    }

    public List<DetailButton> getDetailButtonList() {
        return detailButtonList;
    }
}
