/*
 * Holds the rows of one form block.
 */
package com.jalralor.showcase.exhibitor.renderengine;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of the appointment form as the render engine sends it:
 * {"rows":[{"columns":[{"elements":[{"id":1,"type":"CHECKBOX","label":"...","value":"","checked":0}]}]}]}
 * The same shape is posted back, with the user's input in the elements.
 */
public class RenderObject {
    private List<Row> rows;

    public List<Row> getRows() {
        // Creates and keeps an empty list when the JSON had no rows, so callers can iterate over
        // it and add to it without null checks.
        if (rows == null) {
            rows = new ArrayList<>();
        }
        return rows;
    }
}
