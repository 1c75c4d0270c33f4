/*
 * Holds one form element as read from JSON, with getters that turn a missing id, type or checked
 * flag into a default; label and value may still be null.
 */
package com.jalralor.showcase.exhibitor.renderengine;

/**
 * One form element. type is CHECKBOX, RADIO, TEXTAREA, SUBMIT, SQL (a statement to run locally
 * after a successful submit, in value) or anything else, shown as text. Integers are boxed so
 * that RenderEngineIntegerDeserializer reads them.
 */
public class Element {
    private Integer id;
    private String type;
    private String label;
    private String value;
    private Integer checked;

    public int getId() {
        // A missing id reads as 0, so elements without an id all match one another wherever ids
        // are compared.
        return id == null ? 0 : id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        // Any nonzero value counts as checked, for example 2 or -1, and a missing value counts as
        // unchecked.
        return checked != null && checked != 0;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
