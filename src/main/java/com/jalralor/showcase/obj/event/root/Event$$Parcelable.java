/*
 * Moves an Event through an Android Parcel. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and then call the static write or read, which share one field order: a key,
 * fourteen strings, then objectId. The key lets an Event that occurs more than once in one pass be
 * written once and read back as one shared instance. backgroundPressed is not written, so an Event
 * read back always has it false.
 */
package com.jalralor.showcase.obj.event.root;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Event, written by hand in the form Parceler generates (the annotation
 * processor is not run). write and read must list the fields in the same order and with the same
 * types.
 */
public class Event$$Parcelable implements Parcelable, ParcelWrapper<Event> {

    /**
     * The wrapped Event; getParcel hands it back after reading.
     */
    private Event event;

    public static final Parcelable.Creator<Event$$Parcelable> CREATOR = new Parcelable.Creator<Event$$Parcelable>() {
        @Override
        public Event$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per parcel, so keys from another parcel never match.
            return new Event$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Event$$Parcelable[] newArray(int size) {
            return new Event$$Parcelable[size];
        }
    };

    public Event$$Parcelable(Event event) {
        this.event = event;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(event, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already written in this pass (or null, which IdentityCollection keeps as key 0)
     * is written only as its key.
     */
    public static void write(Event object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey answers -1 for an object not yet seen in this pass.
        int id = identityCollection.getKey(object);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // put gives the new object its key; the reader uses that number to recognise later
            // references to it.
            parcel.writeInt(identityCollection.put(object));
            parcel.writeString(object.showKey);
            parcel.writeString(object.clientKey);
            parcel.writeString(object.showName);
            parcel.writeString(object.customDate);
            parcel.writeString(object.startDate);
            parcel.writeString(object.endDate);
            parcel.writeString(object.venue);
            parcel.writeString(object.city);
            parcel.writeString(object.state);
            parcel.writeString(object.country);
            parcel.writeString(object.description);
            parcel.writeString(object.updated);
            parcel.writeString(object.status);
            parcel.writeString(object.imageUrl);
            // objectId comes from RootObject and is stored last; it must be read last as well.
            parcel.writeInt(object.objectId);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public Event getParcel() {
        return event;
    }

    public static Event read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        // A key seen before returns the instance already built, instead of reading fields that
        // were never written for it.
        if (identityCollection.containsKey(id)) {
            // A reserved key belongs to an object still being built, so following it would never
            // end.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Event) identityCollection.get(id);
        }
        // The new instance is registered before its fields are read, so a back-reference to it
        // resolves to this object.
        int reservation = identityCollection.reserve();
        Event object = new Event();
        identityCollection.put(reservation, object);
        object.showKey = parcel.readString();
        object.clientKey = parcel.readString();
        object.showName = parcel.readString();
        object.customDate = parcel.readString();
        object.startDate = parcel.readString();
        object.endDate = parcel.readString();
        object.venue = parcel.readString();
        object.city = parcel.readString();
        object.state = parcel.readString();
        object.country = parcel.readString();
        object.description = parcel.readString();
        object.updated = parcel.readString();
        object.status = parcel.readString();
        object.imageUrl = parcel.readString();
        object.objectId = parcel.readInt();
        // Maps the writer's key to the finished Event, so a later entry holding only that key
        // returns this same instance.
        identityCollection.put(id, object);
        return object;
    }

}
