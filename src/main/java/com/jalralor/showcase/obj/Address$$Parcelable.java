/*
 * Copies an Address to and from an Android Parcel. Each pass shares one IdentityCollection that
 * numbers every object. The first time an object is met, its number and fields are written; after
 * that only the number is written. read follows write field for field and returns the same
 * instance for a repeated number.
 */
package com.jalralor.showcase.obj;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Address, written by hand in the form Parceler generates (the annotation
 * processor is not run). write and read must list the fields in the same order and with the same
 * types.
 */
public class Address$$Parcelable implements Parcelable, ParcelWrapper<Address> {

    private Address address;

    /**
     * Android calls this to rebuild the wrapper. Each parcel gets a fresh IdentityCollection, so
     * numbers never carry over between parcels.
     */
    public static final Parcelable.Creator<Address$$Parcelable> CREATOR = new Parcelable.Creator<Address$$Parcelable>() {
        @Override
        public Address$$Parcelable createFromParcel(Parcel parcel) {
            return new Address$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Address$$Parcelable[] newArray(int size) {
            return new Address$$Parcelable[size];
        }
    };

    public Address$$Parcelable(Address address) {
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(address, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already written in this pass (or null, which IdentityCollection keeps as key 0)
     * is written only as its key.
     */
    public static void write(Address object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this object has not yet been written in the current pass.
        int id = identityCollection.getKey(object);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // put registers the object and returns its new number. The number is written ahead of
            // the fields so read can file the object under it.
            parcel.writeInt(identityCollection.put(object));
            parcel.writeString(object.address1);
            parcel.writeString(object.address2);
            parcel.writeString(object.city);
            parcel.writeString(object.state);
            parcel.writeString(object.zipCode);
            // objectId comes from RootObject and is stored last; it must be read last as well.
            parcel.writeInt(object.objectId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Address getParcel() {
        return address;
    }

    public static Address read(Parcel parcel, IdentityCollection identityCollection) {
        // A number already known means the object was rebuilt earlier from this parcel, and that
        // same instance is returned.
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            // Reached only when the number points to an object whose fields are still being read.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Address) identityCollection.get(id);
        }
        // The new instance is registered before its fields are read, so a back-reference to it
        // resolves to this object.
        int reservation = identityCollection.reserve();
        Address object = new Address();
        identityCollection.put(reservation, object);
        object.address1 = parcel.readString();
        object.address2 = parcel.readString();
        object.city = parcel.readString();
        object.state = parcel.readString();
        object.zipCode = parcel.readString();
        object.objectId = parcel.readInt();
        // Files the finished object under the number from the parcel, so later occurrences of that
        // number return it.
        identityCollection.put(id, object);
        return object;
    }

}
