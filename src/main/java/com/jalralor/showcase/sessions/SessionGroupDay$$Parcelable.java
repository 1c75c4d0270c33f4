/*
 * Carries a SessionGroupDay through a Parcel. writeToParcel and createFromParcel each start a
 * fresh IdentityCollection and go through the static write and read, which can also be called with
 * a collection shared across several objects. write emits an identity id and, only the first time
 * an object is seen in that collection, its sessionDay text. read consumes exactly that sequence
 * in the same order, so repeated references to one day come back as one instance.
 */
package com.jalralor.showcase.sessions;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for SessionGroupDay. A null SessionGroupDay is written as identity 0, which IdentityCollection
 * keeps for null, so read returns null for it: sessions without a group travel as well.
 */
public class SessionGroupDay$$Parcelable implements Parcelable, ParcelWrapper<SessionGroupDay> {

    /**
     * The wrapped day, handed back unchanged by getParcel.
     */
    private SessionGroupDay sessionGroupDay;

    public static final Parcelable.Creator<SessionGroupDay$$Parcelable> CREATOR = new Parcelable.Creator<SessionGroupDay$$Parcelable>() {
        @Override
        public SessionGroupDay$$Parcelable createFromParcel(Parcel parcel) {
            return new SessionGroupDay$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SessionGroupDay$$Parcelable[] newArray(int size) {
            return new SessionGroupDay$$Parcelable[size];
        }
    };

    public SessionGroupDay$$Parcelable(SessionGroupDay sessionGroupDay) {
        this.sessionGroupDay = sessionGroupDay;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(sessionGroupDay, parcel, flags, new IdentityCollection());
    }

    public static void write(SessionGroupDay object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this object has not yet been written with this collection.
        int id = identityCollection.getKey(object);
        if (id != -1) {
            // A repeat: only the id goes out, and read resolves it to the instance it already
            // built.
            parcel.writeInt(id);
        } else {
            // The new id is written before the fields so that read can register the instance under
            // it before reading them.
            parcel.writeInt(identityCollection.put(object));
            parcel.writeString(object.sessionDay);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SessionGroupDay getParcel() {
        return sessionGroupDay;
    }

    public static SessionGroupDay read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            // A reserved id is an instance whose fields are still being read, so reaching it again
            // means an object refers back to itself.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SessionGroupDay) identityCollection.get(id);
        }
        // The reservation is taken before any field is read, which is what lets the loop check
        // above catch a self-reference.
        int reservation = identityCollection.reserve();
        SessionGroupDay object = new SessionGroupDay();
        identityCollection.put(reservation, object);
        object.sessionDay = parcel.readString();
        // Registered under the id from the parcel, so later repeats of that id return this same
        // instance.
        identityCollection.put(id, object);
        return object;
    }

}
