/*
 * Holds an exhibitor contact's name, email and phone, and joins the non-blank parts into display
 * text. Contact$$Parcelable fills the package-private fields directly.
 */
package com.jalralor.showcase.obj;

import android.text.TextUtils;

import com.jalralor.showcase.obj.root.RootObject;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * An exhibitor's contact person (row 104): name, email and phone.
 */
@Parcel
public class Contact extends RootObject {

    String firstName;
    String lastName;
    String email;
    String phone;

    /**
     * Contact$$Parcelable.read creates objects through this constructor and then overwrites
     * objectId with the parceled value.
     */
    public Contact() {
        objectId = 104;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * "Contact: First Last", then the email and the phone, one per line; empty parts are left
     * out, and "" when there is nothing.
     */
    public String getDisplayContact() {
        // Example: firstName " A ", lastName null, email null and phone "555" give "Contact:
        // A\n555". The name line is left out only when both name parts are blank.
        List<String> lines = new ArrayList<>();
        List<String> name = new ArrayList<>();
        if (!isBlank(firstName)) name.add(firstName.trim());
        if (!isBlank(lastName)) name.add(lastName.trim());
        if (!name.isEmpty()) {
            lines.add("Contact: " + TextUtils.join(" ", name));
        }
        if (!isBlank(email)) lines.add(email.trim());
        if (!isBlank(phone)) lines.add(phone.trim());
        return TextUtils.join("\n", lines);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
