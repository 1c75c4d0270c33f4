/*
 * Wraps an IndividualObject so it can travel in an Android Parcel. writeToParcel starts write with
 * a fresh IdentityCollection, and CREATOR.createFromParcel starts read with another, so each
 * transfer keeps its own table of instances already seen. write emits an int key and, the first
 * time an instance is met, its fields in a fixed order, and read must consume them in that same
 * order. An instance met again is written only as its key, and read returns the object already
 * built for that key, so shared references come back shared.
 */
package com.jalralor.showcase.obj.individual.root;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class IndividualObject$$Parcelable implements Parcelable, ParcelWrapper<IndividualObject> {

    private IndividualObject individualObject;

    public IndividualObject$$Parcelable(IndividualObject individualObject) {
        this.individualObject = individualObject;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is handed on to write, which does not use it.
        write(individualObject, parcel, i, new IdentityCollection());
    }

    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcelable.Creator that Android uses to rebuild the wrapper; it unwraps nothing itself, and
     * getParcel returns the rebuilt object.
     */
    public static final Parcelable.Creator<IndividualObject$$Parcelable> CREATOR = new Parcelable.Creator<IndividualObject$$Parcelable>() {
        @Override
        public IndividualObject$$Parcelable createFromParcel(Parcel parcel) {
            return new IndividualObject$$Parcelable(IndividualObject$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public IndividualObject$$Parcelable[] newArray(int size) {
            return new IndividualObject$$Parcelable[size];
        }
    };

    @Override
    public IndividualObject getParcel() {
        return individualObject;
    }

    public static void write(IndividualObject individualObject, Parcel parcel, int i, IdentityCollection compact) {
        // A result of -1 marks an instance not yet recorded in this collection.
        int modelKey = compact.getKey(individualObject);
        if (modelKey != -1) {
            parcel.writeInt(modelKey);
        } else {
            // put records the instance, and its key goes out before the fields so read sees the
            // key first.
            parcel.writeInt(compact.put(individualObject));
            parcel.writeString(individualObject.firstName);
            parcel.writeString(individualObject.lastName);
            // The flag travels as an int, 1 for true and 0 for false; read treats only 1 as true.
            parcel.writeInt(individualObject.isBookmarked ? 1 : 0);
            parcel.writeString(individualObject.parentKey);
            parcel.writeString(individualObject.badgeId);
            parcel.writeString(individualObject.credentials);
            parcel.writeString(individualObject.jobTitle);
            parcel.writeString(individualObject.companyName);
            parcel.writeString(individualObject.imageURL);
            parcel.writeString(individualObject.keyId);
            parcel.writeString(individualObject.middleName);
            parcel.writeString(individualObject.email);
            // objectId is written even though the constructor sets it, so a value changed after
            // construction survives the round trip.
            parcel.writeInt(individualObject.objectId);
        }
    }

    public static IndividualObject read(Parcel parcel, IdentityCollection compact) {
        int key = parcel.readInt();
        // A key already present means this instance appeared earlier in the same parcel.
        if (compact.containsKey(key)) {
            // A key that is still only reserved cannot yet be returned as a finished object, so
            // reading stops with an exception.
            if (compact.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (IndividualObject) compact.get(key);
            }
        } else {
            // The empty object is registered under a reserved key before its fields are read, so a
            // reference back to it found while reading can resolve to it.
            int reserved = compact.reserve();
            IndividualObject individualObject = new IndividualObject();
            compact.put(reserved, individualObject);
            // Fields are read in exactly the order write used; reordering either side shifts every
            // later field. Assigning the fields directly skips the setters, so a null written
            // comes back null.
            individualObject.firstName = parcel.readString();
            individualObject.lastName = parcel.readString();
            individualObject.isBookmarked = parcel.readInt() == 1;
            individualObject.parentKey = parcel.readString();
            individualObject.badgeId = parcel.readString();
            individualObject.credentials = parcel.readString();
            individualObject.jobTitle = parcel.readString();
            individualObject.companyName = parcel.readString();
            individualObject.imageURL = parcel.readString();
            individualObject.keyId = parcel.readString();
            individualObject.middleName = parcel.readString();
            individualObject.email = parcel.readString();
            // Overwrites the 100 that the constructor just set.
            individualObject.objectId = parcel.readInt();
            // Also stores the object under the key read from the parcel, which may differ from the
            // reserved slot, so later occurrences of that key return this instance.
            compact.put(key, individualObject);
            return individualObject;
        }
    }

}
