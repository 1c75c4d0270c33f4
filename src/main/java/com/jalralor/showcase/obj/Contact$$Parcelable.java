/*
 * Copies a Contact to and from an Android Parcel. A single IdentityCollection per pass numbers
 * each object. An object's number and fields go into the parcel once, and any repeat is just its
 * number. read consumes the values in the order write produced them and hands back the same
 * instance for a repeated number.
 */
package com.jalralor.showcase.obj;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Contact, written by hand in the form Parceler generates (the annotation
 * processor is not run). write and read must list the fields in the same order and with the same
 * types.
 */
public class Contact$$Parcelable implements Parcelable, ParcelWrapper<Contact> {

    private Contact contact;

    /**
     * Used by Android to rebuild the wrapper. A new IdentityCollection per parcel keeps numbers
     * from one parcel out of another.
     */
    public static final Parcelable.Creator<Contact$$Parcelable> CREATOR = new Parcelable.Creator<Contact$$Parcelable>() {
        @Override
        public Contact$$Parcelable createFromParcel(Parcel parcel) {
            return new Contact$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Contact$$Parcelable[] newArray(int size) {
            return new Contact$$Parcelable[size];
        }
    };

    public Contact$$Parcelable(Contact contact) {
        this.contact = contact;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(contact, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already written in this pass (or null, which IdentityCollection keeps as key 0)
     * is written only as its key.
     */
    public static void write(Contact object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means the object has not been written yet in this pass.
        int id = identityCollection.getKey(object);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // put files the object and returns its number, which precedes the fields so read can
            // register the object under it.
            parcel.writeInt(identityCollection.put(object));
            parcel.writeString(object.firstName);
            parcel.writeString(object.lastName);
            parcel.writeString(object.email);
            parcel.writeString(object.phone);
            // objectId comes from RootObject and is stored last; it must be read last as well.
            parcel.writeInt(object.objectId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Contact getParcel() {
        return contact;
    }

    public static Contact read(Parcel parcel, IdentityCollection identityCollection) {
        // A known number refers to an object already rebuilt from this parcel, and that instance
        // is returned unchanged.
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            // Happens only when the number belongs to an object whose fields are still being read.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Contact) identityCollection.get(id);
        }
        // The new instance is registered before its fields are read, so a back-reference to it
        // resolves to this object.
        int reservation = identityCollection.reserve();
        Contact object = new Contact();
        identityCollection.put(reservation, object);
        object.firstName = parcel.readString();
        object.lastName = parcel.readString();
        object.email = parcel.readString();
        object.phone = parcel.readString();
        object.objectId = parcel.readInt();
        // Stores the completed object under the parcel's number so that any later reference to it
        // resolves here.
        identityCollection.put(id, object);
        return object;
    }

}
