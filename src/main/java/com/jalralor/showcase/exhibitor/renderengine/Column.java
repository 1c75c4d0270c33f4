/*
 * A render-engine column that lazily creates its own element list and hands it out.
 */
package com.jalralor.showcase.exhibitor.renderengine;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a render engine row, holding its form elements.
 */
public class Column {
    private List<Element> elements;

    public List<Element> getElements() {
        // The list is created on first access, so callers never get null and can add to the
        // returned list directly.
        if (elements == null) {
            elements = new ArrayList<>();
        }
        return elements;
    }
}
