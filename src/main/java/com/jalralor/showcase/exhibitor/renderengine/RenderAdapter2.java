/*
 * Flattens a list of render objects into one list of elements and shows each as a native widget
 * chosen by its type. Edits are not written into the elements: checkbox and text changes go into a
 * list of records, one per element id, and the radio choice goes into a single selected id.
 * Binding reads a record first and falls back to the element's own value, so recycled rows show
 * what the user entered. Only a submit click hands the records, the radio state and the original
 * objects on for merging.
 */
package com.jalralor.showcase.exhibitor.renderengine;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the render engine form natively: one list row per element, in row/column order. SQL
 * elements are not shown. The user's input is kept as Records; SUBMIT applies them to the
 * objects (RenderEngineUtil.updatedObject) and hands the result to the activity.
 */
public class RenderAdapter2 extends RecyclerView.Adapter<RenderAdapter2.ElementViewHolder> {

    /**
     * Receives the merged objects after a submit; the constructor requires the activity itself to
     * implement it.
     */
    public interface ButtonClickListener {
        void Click(List<RenderObject> renderObjects);
    }

    /**
     * View type codes returned by getItemViewType and used by onCreateViewHolder to pick the
     * widget class; any unknown element type maps to TYPE_TEXT.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_CHECKBOX = 1;
    private static final int TYPE_RADIO = 2;
    private static final int TYPE_TEXTAREA = 3;
    private static final int TYPE_SUBMIT = 4;

    private final Activity activity;
    private final ButtonClickListener buttonClickListener;
    private List<RenderObject> renderObjects = new ArrayList<>();
    private final List<Element> elements = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    /**
     * Becomes true only after a radio click and is passed to updatedObject with the selected id;
     * setObjects resets it to false.
     */
    private boolean populate = false;
    /**
     * Id of the one checked radio across the whole form, not per row or column; -1 means none is
     * selected.
     */
    private int selectedRadioId = -1;

    /**
     * The bounded type lets one argument serve both as the context for creating views and as the
     * submit listener.
     */
    public <T extends Activity & ButtonClickListener> RenderAdapter2(T activity, List<RenderObject> renderObjects) {
        this.activity = activity;
        this.buttonClickListener = activity;
        setObjects(renderObjects);
    }

    /**
     * Replaces the data, which also drops all pending input, then redraws every row.
     */
    public void updateList(List<RenderObject> renderObjects) {
        setObjects(renderObjects);
        notifyDataSetChanged();
    }

    /**
     * Walks objects, rows, columns and elements in that nesting, so adapter positions follow it. A
     * null list is treated as empty, and types are compared trimmed and upper-cased, so a
     * lower-case or padded sql type is skipped too.
     */
    private void setObjects(List<RenderObject> list) {
        renderObjects = list != null ? list : new ArrayList<RenderObject>();
        elements.clear();
        records.clear();
        populate = false;
        selectedRadioId = -1;
        for (RenderObject renderObject : renderObjects) {
            for (Row row : renderObject.getRows()) {
                for (Column column : row.getColumns()) {
                    for (Element element : column.getElements()) {
                        String type = element.getType().toUpperCase().trim();
                        if (type.equals("SQL")) {
                            continue;
                        }
                        // If several radios arrive checked, the last one in walking order becomes
                        // the selection.
                        if (type.equals("RADIO") && element.isChecked()) {
                            selectedRadioId = element.getId();
                        }
                        elements.add(element);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same trimmed, upper-cased type as setObjects, so checkbox and CHECKBOX with
        // spaces around it both give TYPE_CHECKBOX.
        switch (elements.get(position).getType().toUpperCase().trim()) {
            case "CHECKBOX":
                return TYPE_CHECKBOX;
            case "RADIO":
                return TYPE_RADIO;
            case "TEXTAREA":
                return TYPE_TEXTAREA;
            case "SUBMIT":
                return TYPE_SUBMIT;
            default:
                return TYPE_TEXT;
        }
    }

    @Override
    public ElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view;
        switch (viewType) {
            case TYPE_CHECKBOX:
                view = new CheckBox(activity);
                break;
            case TYPE_RADIO:
                view = new RadioButton(activity);
                break;
            case TYPE_TEXTAREA:
                EditText editText = new EditText(activity);
                // Multi-line text input showing at least three lines, with text starting at the
                // top-left rather than centred vertically.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setMinLines(3);
                editText.setGravity(Gravity.TOP | Gravity.START);
                view = editText;
                break;
            case TYPE_SUBMIT:
                view = new Button(activity);
                break;
            default:
                view = new TextView(activity);
                break;
        }
        // All widgets share 16sp text and 8dp padding; the dp value is converted to pixels by
        // screen density, for example 16 px at a density of 2.0.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ElementViewHolder holder, int position) {
        final Element element = elements.get(position);
        holder.element = element;
        TextView view = holder.textView;
        // Falls back to the value when the label is null or empty; if both are missing the widget
        // gets null text.
        String label = !TextUtils.isEmpty(element.getLabel()) ? element.getLabel() : element.getValue();

        switch (getItemViewType(position)) {
            case TYPE_CHECKBOX: {
                final CheckBox checkBox = (CheckBox) view;
                checkBox.setText(label);
                checkBox.setOnClickListener(null);
                // A record, when present, wins over the element's own checked flag, so a recycled
                // row shows the user's last click rather than the original state.
                Record record = findRecord(element.getId());
                checkBox.setChecked(record != null ? "1".equals(record.getValue()) : element.isChecked());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records 1 or 0 from the widget's state after the click, replacing any
                        // earlier record for this element.
                        putRecord(new Record(element, checkBox.isChecked() ? "1" : "0"));
                    }
                });
                break;
            }
            case TYPE_RADIO: {
                RadioButton radioButton = (RadioButton) view;
                radioButton.setText(label);
                radioButton.setOnClickListener(null);
                // Checked only when this element's id is the form-wide selection, so clicking one
                // radio unchecks every other radio in the form, not only those in the same column.
                radioButton.setChecked(element.getId() == selectedRadioId);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Redraws every row rather than the two affected ones, so the previously
                        // selected radio is rebound and shown unchecked.
                        selectedRadioId = element.getId();
                        populate = true;
                        notifyDataSetChanged();
                    }
                });
                break;
            }
            case TYPE_TEXTAREA: {
                EditText editText = (EditText) view;
                // The old watcher must go before setText, because it reads holder.element, already
                // set to the new element, and would store the restored text as a record for it.
                if (holder.textWatcher != null) {
                    editText.removeTextChangedListener(holder.textWatcher);
                }
                Record record = findRecord(element.getId());
                editText.setText(record != null ? record.getValue() : element.getValue());
                editText.setHint(element.getLabel());
                holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads holder.element at the time of the change, so the text goes to
                        // whichever element the row currently shows.
                        putRecord(new Record(holder.element, s.toString()));
                    }
                };
                editText.addTextChangedListener(holder.textWatcher);
                break;
            }
            case TYPE_SUBMIT: {
                Button button = (Button) view;
                // Uses label or value first and the fixed text Submit only when both are empty.
                button.setText(!TextUtils.isEmpty(label) ? label : "Submit");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pressed submit element is recorded as 1, so the records handed on
                        // include it alongside the user's input.
                        putRecord(new Record(element, "1"));
                        // Passes the adapter's full original objects, including SQL elements that
                        // were never shown, together with all records and the radio state.
                        List<RenderObject> updated = RenderEngineUtil.updatedObject(renderObjects, records, populate, selectedRadioId);
                        buttonClickListener.Click(updated);
                    }
                });
                break;
            }
            default:
                // Text elements may carry simple HTML.
                view.setText(label != null ? Html.fromHtml(label) : null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    /**
     * Linear search by element id; returns the first match, or null when the user has not touched
     * the element.
     */
    private Record findRecord(int elementId) {
        for (Record record : records) {
            if (record.getElement().getId() == elementId) {
                return record;
            }
        }
        return null;
    }

    /**
     * Keeps one record per element: a new value replaces the old one.
     */
    private void putRecord(Record record) {
        // Removes every record with the same id, not only the first, then appends, so a touched
        // element always moves to the end of the list.
        Iterator<Record> iterator = records.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getElement().getId() == record.getElement().getId()) {
                iterator.remove();
            }
        }
        records.add(record);
    }

    static class ElementViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        Element element;
        TextWatcher textWatcher;

        ElementViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
