/*
 * Walks the nested form model, from RenderObject to Row to Column to Element. It copies stored
 * answers into elements and collects elements of one type. updatedObject changes elements in place
 * and returns the list it was given, so callers see the change through either reference.
 */
package com.jalralor.showcase.exhibitor.renderengine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private helpers with no state.
 */
class RenderEngineUtil {

    /*
        When populate is set, a record is first added for every radio element:
        "1" for the element whose id is selectBoxKey, "0" for the others.
        Every record is then applied to the matching element.
     */
    static List<RenderObject> updatedObject (List<RenderObject> renderObjects, List<Record> recordList, boolean populate, int selectBoxKey) {

        // create record list
        if (populate) {
            // For example, with selectBoxKey 7 and radio elements 7 and 8, records ("7", "1") and
            // ("8", "0") are added before the apply pass.
            for (RenderObject renderObject : renderObjects) {
                for (Row row : renderObject.getRows()) {
                    for (Column column : row.getColumns()) {
                        for (Element element : column.getElements()) {

                            // The type is upper-cased and trimmed, so "radio" and " Radio " both
                            // match. Every other type skips to the next element.
                            switch (element.getType().toUpperCase().trim()) {
                                case "RADIO":
                                    break;
                                default:
                                    Log.e("RenderEngineUtil", "not in the case");
                                    continue;
                            }

                            if (element.getId() == selectBoxKey) {
                                Log.e("Element Id","'"+element.getId()+"'");
                                Record record = new Record(element, "1");
                                // Records are appended to the caller's recordList, so that list
                                // grows. Calling again with populate set adds a second record for
                                // each radio.
                                recordList.add(record);
                            } else {
                                Record record = new Record(element, "0");
                                recordList.add(record);
                                Log.d("Element Id","'"+element.getId()+"'");
                            }
                        }
                    }
                }
            }

        }

        // Records are applied in list order, and a later record for the same id wins. Radio
        // records added by populate come after the caller's records and override them.
        for (Record record: recordList) {

            Log.d("Record : ", record.getValue() + " ' " + record.getElement().getType() + " " );

            for (RenderObject renderObject : renderObjects) {
                for (Row row : renderObject.getRows()) {
                    for (Column column : row.getColumns()) {
                        for (Element element : column.getElements()) {
                            // Every element with a matching id, in any RenderObject, is updated,
                            // not only the first one found.
                            if (element.getId() == record.getElement().getId()) {
                                switch (element.getType().toUpperCase().trim()) {
                                    case "CHECKBOX":
                                        // Integer.valueOf throws NumberFormatException for a
                                        // non-numeric value such as "yes", and nothing here
                                        // catches it.
                                        element.setChecked(Integer.valueOf(record.getValue()));
                                        break;
                                    case "SUBMIT":
                                        element.setChecked(Integer.valueOf(record.getValue()));
                                        break;
                                    case "TEXTAREA":
                                        // Text areas take the record's string unchanged.
                                        element.setValue(record.getValue());
                                        break;
                                    case "RADIO":
                                        Log.d("Radio button ", "radio Button");
                                        element.setChecked(Integer.valueOf(record.getValue()));
                                        break;
                                    default:
                                        Log.e("RenderEngineUtil", element.getType() + " not in the case");
                                        // This continue, like the one in the else branch below,
                                        // only moves on to the next element.
                                        continue;
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        }
        return renderObjects;
    }

    /*
        Element types are matched case-insensitively.
     */
    static List<Element> findElementByType (String type, List<RenderObject> renderObjects) {
        // Elements are collected in traversal order. The result is an empty list, never null, when
        // none match.
        List<Element> elements = new ArrayList<>();
        for (RenderObject renderObject: renderObjects) {
            for (Row row : renderObject.getRows()) {
                for (Column column : row.getColumns()) {
                    for (Element element : column.getElements()) {
                        // Unlike updatedObject, the type is compared untrimmed, so " SQL " would
                        // not match "SQL".
                        if (element.getType().equalsIgnoreCase(type)) {
                            elements.add(element);
                        }
                    }
                }
            }
        }
        return elements;
    }

}
