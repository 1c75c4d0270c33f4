/*
 * Pairs an element with the user's latest input for it; both are fixed at construction, so a
 * change of input means building a new record.
 */
package com.jalralor.showcase.exhibitor.renderengine;

/**
 * The user's input for one element ("1"/"0" for check boxes, radios and submit, the text for a
 * text area), applied to the element by RenderEngineUtil.updatedObject.
 */
public class Record {
    private final Element element;
    private final String value;

    public Record(Element element, String value) {
        this.element = element;
        this.value = value;
    }

    public Element getElement() {
        return element;
    }

    public String getValue() {
        return value;
    }
}
