/*
 * Holds the columns of one row; getColumns creates and keeps an empty list when none were read, so
 * loops never see null.
 */
package com.jalralor.showcase.exhibitor.renderengine;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a render engine form; see RenderObject for the JSON shape.
 */
public class Row {
    private List<Column> columns;

    public List<Column> getColumns() {
        if (columns == null) {
            columns = new ArrayList<>();
        }
        return columns;
    }
}
