/*
 * Moves a Product through an Android Parcel. writeToParcel and CREATOR each create a fresh
 * IdentityCollection and call the static write or read, which other wrappers can also call with a
 * shared collection. A Product is written as its key followed by number, key, name and objectId.
 * An instance already written in the same pass is written as the key alone and read back as the
 * same instance.
 */
package com.jalralor.showcase.obj;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Product, written by hand in the form Parceler generates (the annotation
 * processor is not run). write and read must list the fields in the same order and with the same
 * types.
 */
public class Product$$Parcelable implements Parcelable, ParcelWrapper<Product> {

    private Product product;

    public static final Parcelable.Creator<Product$$Parcelable> CREATOR = new Parcelable.Creator<Product$$Parcelable>() {
        @Override
        public Product$$Parcelable createFromParcel(Parcel parcel) {
            return new Product$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Product$$Parcelable[] newArray(int size) {
            return new Product$$Parcelable[size];
        }
    };

    public Product$$Parcelable(Product product) {
        this.product = product;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(product, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already written in this pass (or null, which IdentityCollection keeps as key 0)
     * is written only as its key.
     */
    public static void write(Product object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int id = identityCollection.getKey(object);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // put hands out the next key, and read's reserve counts keys the same way, so the two
            // sides match while they stay in step.
            parcel.writeInt(identityCollection.put(object));
            parcel.writeString(object.number);
            parcel.writeString(object.key);
            parcel.writeString(object.name);
            // objectId comes from RootObject and is stored last; it must be read last as well.
            parcel.writeInt(object.objectId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Product getParcel() {
        return product;
    }

    public static Product read(Parcel parcel, IdentityCollection identityCollection) {
        // A known key means the product was already rebuilt in this pass, so that instance is
        // returned as is.
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Product) identityCollection.get(id);
        }
        // The new instance is registered before its fields are read, so a back-reference to it
        // resolves to this object.
        int reservation = identityCollection.reserve();
        // The constructor sets objectId to 302, which is later replaced by the stored value.
        Product object = new Product();
        identityCollection.put(reservation, object);
        object.number = parcel.readString();
        object.key = parcel.readString();
        object.name = parcel.readString();
        object.objectId = parcel.readInt();
        // Stores the finished product under the key read from the parcel, so later references to
        // that key return it.
        identityCollection.put(id, object);
        return object;
    }

}
