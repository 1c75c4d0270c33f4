/*
 * Lets a SessionObject cross Android Parcel boundaries, such as Bundles, using Parceler's
 * identity-tracking layout. writeToParcel and CREATOR each start a fresh IdentityCollection and
 * pass it to the static write and read. Those methods hand it on to the SessionGroupDay and
 * SessionGroup parcelables, so an instance reached twice in one parcel is written once and read
 * back as one object. The parcel holds no field names, so write and read must keep exactly the
 * same field order.
 */
package com.jalralor.showcase.obj.session.root;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralor.showcase.sessions.SessionGroup$$Parcelable;
import com.jalralor.showcase.sessions.SessionGroupDay$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SessionObject$$Parcelable implements Parcelable, ParcelWrapper<com.jalralor.showcase.obj.session.root.SessionObject> {

    /**
     * The session being carried; getParcel hands this same reference back.
     */
    private com.jalralor.showcase.obj.session.root.SessionObject sessionObject;
    public static final Parcelable.Creator<SessionObject$$Parcelable> CREATOR = new Creator<SessionObject$$Parcelable>() {
        @Override
        public SessionObject$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets its own collection, so identities are shared only within
            // one parcel.
            return new SessionObject$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SessionObject$$Parcelable[] newArray(int size) {
            return new SessionObject$$Parcelable[size];
        }
    };

    public SessionObject$$Parcelable(com.jalralor.showcase.obj.session.root.SessionObject wrapped) {
        sessionObject = wrapped;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(sessionObject, parcel, flags, new IdentityCollection());
    }

    public static void write(com.jalralor.showcase.obj.session.root.SessionObject object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an object not yet written; otherwise only its id is written, and the
        // reader resolves that id to the earlier instance.
        int id = identityCollection.getKey(object);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // The id returned by put goes out first, so read can register the rebuilt instance
            // under the same number.
            parcel.writeInt(identityCollection.put(object));
            // Booleans travel as ints, 1 for true and 0 for false.
            parcel.writeInt(object.isBookmarked ? 1 : 0);
            parcel.writeString(object.sessionCode);
            // Nested objects are written inline at this point in the sequence and share the
            // collection, so repeats among them collapse too.
            SessionGroupDay$$Parcelable.write(object.sessionGroupDay, parcel, flags, identityCollection);
            parcel.writeString(object.sessionCode2);
            parcel.writeString(object.sessionDescription);
            parcel.writeInt(object.iscanceled ? 1 : 0);
            parcel.writeString(object.sessionEndTime);
            parcel.writeString(object.sessionCreditLabel);
            parcel.writeString(object.sessionStartTime);
            parcel.writeString(object.sessionLevel);
            parcel.writeString(object.sessionVenue);
            parcel.writeInt(object.isSubSession ? 1 : 0);
            SessionGroup$$Parcelable.write(object.sessionGroup, parcel, flags, identityCollection);
            parcel.writeString(object.sessionCredit);
            parcel.writeString(object.sessionRoom);
            parcel.writeString(object.sessionTitle);
            parcel.writeString(object.sessionKeyId);
            parcel.writeString(object.sessionParentKey);
            parcel.writeInt(object.objectId);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are contained, so no content flags are reported.
        return 0;
    }

    @Override
    public com.jalralor.showcase.obj.session.root.SessionObject getParcel() {
        return sessionObject;
    }

    public static com.jalralor.showcase.obj.session.root.SessionObject read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();
        // A known id means the object already appeared in this parcel; a reserved id belongs to an
        // instance whose fields are still being read, which signals a construction loop.
        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.jalralor.showcase.obj.session.root.SessionObject) identityCollection.get(id);
        }
        // The empty instance is registered under a reserved key before any field, including the
        // nested group objects, is read.
        int reservation = identityCollection.reserve();
        com.jalralor.showcase.obj.session.root.SessionObject object = new com.jalralor.showcase.obj.session.root.SessionObject();
        identityCollection.put(reservation, object);
        // Only an int of 1 restores true; 0 or any other value gives false.
        object.isBookmarked = parcel.readInt() == 1;
        object.sessionCode = parcel.readString();
        object.sessionGroupDay = SessionGroupDay$$Parcelable.read(parcel, identityCollection);
        object.sessionCode2 = parcel.readString();
        object.sessionDescription = parcel.readString();
        object.iscanceled = parcel.readInt() == 1;
        object.sessionEndTime = parcel.readString();
        object.sessionCreditLabel = parcel.readString();
        object.sessionStartTime = parcel.readString();
        object.sessionLevel = parcel.readString();
        object.sessionVenue = parcel.readString();
        object.isSubSession = parcel.readInt() == 1;
        object.sessionGroup = SessionGroup$$Parcelable.read(parcel, identityCollection);
        object.sessionCredit = parcel.readString();
        object.sessionRoom = parcel.readString();
        object.sessionTitle = parcel.readString();
        object.sessionKeyId = parcel.readString();
        object.sessionParentKey = parcel.readString();
        // objectId, inherited from RootObject, is restored last, matching where write put it.
        object.objectId = parcel.readInt();
        // The finished object is also stored under the id read from the parcel, which later
        // back-references in the same parcel resolve to.
        identityCollection.put(id, object);
        return object;
    }

}
