/*
 * Holds a postal address and formats it either as several lines or as one line, dropping blank
 * parts and trimming the rest. Address$$Parcelable reads and writes the package-private fields
 * directly.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * An address row (993): an exhibitor's postal address, or an event's venue, city and state.
 */
@Parcel
public class Address extends RootObject {

    String address1;
    String address2;
    String city;
    String state;
    String zipCode;

    /**
     * Address$$Parcelable.read builds objects through this constructor and then overwrites
     * objectId with the parceled value.
     */
    public Address() {
        objectId = 993;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * The non-empty parts of the address. In full form (exhibitor detail) one line per street line
     * and then "City, State Zip"; otherwise all on one line, separated by ", ". "" when empty.
     */
    public String getAddressDisplay(boolean fullAddress) {
        // Example: "1 Main St", null, "Springfield", "IL", "62701" gives "1 Main St\nSpringfield,
        // IL 62701" in full form and "1 Main St, Springfield, IL" otherwise. The short form never
        // shows the zip code.
        List<String> parts = new ArrayList<>();
        add(parts, address1);
        add(parts, address2);
        if (fullAddress) {
            List<String> cityState = new ArrayList<>();
            add(cityState, city);
            add(cityState, state);
            String line = TextUtils.join(", ", cityState);
            // A zip code alone gives the line "62701", because the outer trim removes the space
            // left before it.
            if (!isBlank(zipCode)) {
                line = (line + " " + zipCode.trim()).trim();
            }
            add(parts, line);
            return TextUtils.join("\n", parts);
        }
        add(parts, city);
        add(parts, state);
        return TextUtils.join(", ", parts);
    }

    private static void add(List<String> parts, String value) {
        if (!isBlank(value)) {
            parts.add(value.trim());
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
