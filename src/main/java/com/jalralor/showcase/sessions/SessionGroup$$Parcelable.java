/*
 * Flattens a SessionGroup into a Parcel and back with Parceler's IdentityCollection, so an object
 * met twice in one pass is written once and later referred to by id. write and read must stay
 * symmetric: an int id first, then sessionText only the first time the object appears. Each
 * top-level write and read starts with a fresh IdentityCollection.
 */
package com.jalralor.showcase.sessions;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for SessionGroup. A null SessionGroup is written as identity 0, which IdentityCollection
 * keeps for null, so read returns null for it: sessions without a group travel as well.
 */
public class SessionGroup$$Parcelable implements Parcelable, ParcelWrapper<SessionGroup> {

    private SessionGroup sessionGroup;

    public static final Parcelable.Creator<SessionGroup$$Parcelable> CREATOR = new Parcelable.Creator<SessionGroup$$Parcelable>() {
        @Override
        public SessionGroup$$Parcelable createFromParcel(Parcel parcel) {
            return new SessionGroup$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SessionGroup$$Parcelable[] newArray(int size) {
            return new SessionGroup$$Parcelable[size];
        }
    };

    public SessionGroup$$Parcelable(SessionGroup sessionGroup) {
        this.sessionGroup = sessionGroup;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(sessionGroup, parcel, flags, new IdentityCollection());
    }

    public static void write(SessionGroup object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means the object is new to this pass; any other id is a back-reference, and only the
        // int is written.
        int id = identityCollection.getKey(object);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // The id goes out before the fields so read can register the object under it.
            parcel.writeInt(identityCollection.put(object));
            // The only field written; a new SessionGroup field needs a matching write here and
            // read at the same position in read.
            parcel.writeString(object.sessionText);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SessionGroup getParcel() {
        return sessionGroup;
    }

    public static SessionGroup read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        // A known id is a back-reference to an object already rebuilt in this pass.
        if (identityCollection.containsKey(id)) {
            // A reserved but unfinished id means the object would contain itself while still being
            // built.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SessionGroup) identityCollection.get(id);
        }
        // The placeholder is registered before the fields are read, so a self-reference met while
        // reading is caught above as a loop.
        int reservation = identityCollection.reserve();
        SessionGroup object = new SessionGroup();
        identityCollection.put(reservation, object);
        object.sessionText = parcel.readString();
        // Also registered under the writer's id so later back-references in the same parcel
        // resolve to this object.
        identityCollection.put(id, object);
        return object;
    }

}
