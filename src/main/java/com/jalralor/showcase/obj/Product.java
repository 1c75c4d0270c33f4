/*
 * Holds a product's number, key and name with objectId 302, and is marked @Parcel so Parcels.wrap
 * can carry it through Product$$Parcelable. The three-argument constructor calls the no-argument
 * one first, so objectId is set before the fields are filled.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

import org.parceler.Parcel;

/**
 * A product category row (302) of the dashboard: its name and how many times it was viewed. The
 * exhibitor list, opened with a Product, shows only the category of that name.
 */
@Parcel
public class Product extends RootObject {

    String number;
    String key;
    String name;

    public Product() {
        objectId = 302;
    }

    public Product(String number, String key, String name) {
        this();
        this.number = number;
        this.key = key;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
