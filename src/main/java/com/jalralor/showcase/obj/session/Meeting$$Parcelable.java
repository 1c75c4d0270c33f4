/*
 * Flattens a Meeting into an Android Parcel and rebuilds it, using Parceler's IdentityCollection
 * so that an object met more than once in one pass is written in full once and afterwards sent
 * only as its integer key. Writing runs from writeToParcel into the static write, which emits a
 * key and, on a first sighting, every SessionObject field through the SessionObject$$PackageHelper
 * accessors. The day and group objects go to their own Parcelable writers with the same map.
 * CREATOR mirrors this through read, which must take the fields in exactly the order write put
 * them down.
 */
package com.jalralor.showcase.obj.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralor.showcase.obj.session.root.SessionObject$$PackageHelper;
import com.jalralor.showcase.sessions.SessionGroup$$Parcelable;
import com.jalralor.showcase.sessions.SessionGroupDay$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Meeting$$Parcelable implements Parcelable, ParcelWrapper<com.jalralor.showcase.obj.session.Meeting> {

    /**
     * The wrapped Meeting, held by reference exactly as passed to the constructor and handed back
     * unchanged by getParcel.
     */
    private com.jalralor.showcase.obj.session.Meeting meeting$$2;

    public static final Creator<Meeting$$Parcelable> CREATOR = new Creator<Meeting$$Parcelable>() {
        @Override
        public Meeting$$Parcelable createFromParcel(final Parcel parcel) {
            // Each top-level unparcel starts with an empty identity map, so keys from one parcel
            // never resolve against objects built from another.
            return new Meeting$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Meeting$$Parcelable[] newArray(final int size) {
            return new Meeting$$Parcelable[size];
        }
    };

    public Meeting$$Parcelable(final com.jalralor.showcase.obj.session.Meeting meeting$$2) {
        this.meeting$$2 = meeting$$2;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Because the map is fresh on every call, this Meeting is the first object seen, and write
        // takes its full branch for it.
        write(meeting$$2, parcel, flags, new IdentityCollection());
    }

    public static void write(final com.jalralor.showcase.obj.session.Meeting Meeting$$2, final Parcel parcel$$1, final int flags$$0, final IdentityCollection identityMap$$0) {
        // getKey yields -1 when this exact instance has not yet been written in this pass; any
        // other value is the key it was given earlier.
        final int identity$$0 = identityMap$$0.getKey(Meeting$$2);
        if (identity$$0 != -1) {
            // On a repeat sighting only the key is written, and read later returns the object it
            // already built for that key, so shared references stay shared instead of being
            // duplicated.
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key, which is written ahead of the
            // fields so read can tell a first sighting from a repeat. Registering first also lets
            // the nested writers below meet this Meeting again as a bare key.
            parcel$$1.writeInt(identityMap$$0.put(Meeting$$2));
            // Booleans travel as ints: true becomes 1 and false becomes 0.
            parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$isBookmarked(Meeting$$2) ? 1 : 0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCode(Meeting$$2));
            // The nested day object shares the flags and the identity map, so a day that is also
            // referenced elsewhere in this parcel is written in full only once.
            SessionGroupDay$$Parcelable.write(SessionObject$$PackageHelper.accessSessionObject$FG$sessionGroupDay(Meeting$$2), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCode2(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionDescription(Meeting$$2));
            parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$iscanceled(Meeting$$2) ? 1 : 0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionEndTime(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCreditLabel(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionStartTime(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionLevel(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionVenue(Meeting$$2));
            parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$isSubSession(Meeting$$2) ? 1 : 0);
            SessionGroup$$Parcelable.write(SessionObject$$PackageHelper.accessSessionObject$FG$sessionGroup(Meeting$$2), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCredit(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionRoom(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionTitle(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionKeyId(Meeting$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionParentKey(Meeting$$2));
            // objectId is set directly on the object rather than through the helper, and because
            // it is written last it must also be read last.
            parcel$$1.writeInt(Meeting$$2.objectId);
        }
    }

    @Override
    public int describeContents() {
        // Zero reports no special contents, such as file descriptors.
        return 0;
    }

    @Override
    public com.jalralor.showcase.obj.session.Meeting getParcel() {
        return meeting$$2;
    }

    public static com.jalralor.showcase.obj.session.Meeting read(final Parcel parcel$$2, final IdentityCollection identityMap$$1) {
        final int identity$$1 = parcel$$2.readInt();
        // A key already in the map means this Meeting was met earlier while unparcelling this same
        // stream.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                // A reserved key has no finished object behind it yet, so the stream points back
                // at an object still being built and reading stops here.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.jalralor.showcase.obj.session.Meeting) identityMap$$1.get(identity$$1);
            }
        } else {
            // A key is reserved and the empty Meeting is stored under it before any field is read,
            // so the nested reads below find an entry rather than nothing.
            final int key$$1 = identityMap$$1.reserve();
            final com.jalralor.showcase.obj.session.Meeting meeting$$0 = new com.jalralor.showcase.obj.session.Meeting();
            identityMap$$1.put(key$$1, meeting$$0);
            // Example: a stored 1 gives true; 0, or any value other than 1, gives false.
            SessionObject$$PackageHelper.accessSessionObject$FS$isBookmarked(meeting$$0, parcel$$2.readInt() == 1);
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCode(meeting$$0, parcel$$2.readString());
            // This nested read consumes the day's bytes in the middle of the record, so it must
            // sit at the same position the day has in write.
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionGroupDay(meeting$$0, SessionGroupDay$$Parcelable.read(parcel$$2, identityMap$$1));
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCode2(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionDescription(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$iscanceled(meeting$$0, parcel$$2.readInt() == 1);
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionEndTime(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCreditLabel(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionStartTime(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionLevel(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionVenue(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$isSubSession(meeting$$0, parcel$$2.readInt() == 1);
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionGroup(meeting$$0, SessionGroup$$Parcelable.read(parcel$$2, identityMap$$1));
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCredit(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionRoom(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionTitle(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionKeyId(meeting$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionParentKey(meeting$$0, parcel$$2.readString());
            meeting$$0.objectId = parcel$$2.readInt();
            // The finished object is also stored under the key taken from the stream, so a later
            // repeat of that key returns this same instance.
            identityMap$$1.put(identity$$1, meeting$$0);
            return meeting$$0;
        }
    }
}
