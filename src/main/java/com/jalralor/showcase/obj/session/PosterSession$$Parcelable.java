/*
 * Turns a PosterSession into Parcel data and back again, with the same field layout used for the
 * other SessionObject kinds. The static write and read do the real work and take a shared
 * IdentityCollection, so a single pass can cover PosterSession, SessionGroupDay and SessionGroup
 * objects that refer to one another. Each object is introduced by an int key: an unseen object
 * follows its key with all of its fields, while a seen one is the key alone. The instance methods
 * and CREATOR only wrap these static calls, each with a new map.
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

public class PosterSession$$Parcelable implements Parcelable, ParcelWrapper<com.jalralor.showcase.obj.session.PosterSession> {

    /**
     * The PosterSession this wrapper carries; it is stored by reference and not copied.
     */
    private com.jalralor.showcase.obj.session.PosterSession posterSession$$2;

    public static final Creator<PosterSession$$Parcelable> CREATOR = new Creator<PosterSession$$Parcelable>() {
        @Override
        public PosterSession$$Parcelable createFromParcel(final Parcel parcel) {
            // A new map per unparcel keeps the keys local to this one parcel.
            return new PosterSession$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PosterSession$$Parcelable[] newArray(final int size) {
            // Allocates an array of nulls of the requested size, with no instances created.
            return new PosterSession$$Parcelable[size];
        }
    };

    public PosterSession$$Parcelable(final com.jalralor.showcase.obj.session.PosterSession posterSession$$2) {
        this.posterSession$$2 = posterSession$$2;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The caller's flags are passed through to the nested day and group writers unchanged.
        write(posterSession$$2, parcel, flags, new IdentityCollection());
    }

    public static void write(final com.jalralor.showcase.obj.session.PosterSession PosterSession$$2, final Parcel parcel$$1, final int flags$$0, final IdentityCollection identityMap$$0) {
        // -1 is the map's answer for an instance not yet written in this pass; identity is by
        // object, so two equal but distinct sessions would each get their own key.
        final int identity$$0 = identityMap$$0.getKey(PosterSession$$2);
        if (identity$$0 != -1) {
            // Example: if this PosterSession was first written with key 3, every later reference
            // to it in the same parcel costs just the int 3.
            parcel$$1.writeInt(identity$$0);
        } else {
            // The new key is written first, then the fields in a fixed order; read consumes them
            // in that same order, so reordering, adding or removing a line here needs a matching
            // change there.
            parcel$$1.writeInt(identityMap$$0.put(PosterSession$$2));
            // Stored as the int 1 for true and 0 for false.
            parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$isBookmarked(PosterSession$$2) ? 1 : 0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCode(PosterSession$$2));
            SessionGroupDay$$Parcelable.write(SessionObject$$PackageHelper.accessSessionObject$FG$sessionGroupDay(PosterSession$$2), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCode2(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionDescription(PosterSession$$2));
            parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$iscanceled(PosterSession$$2) ? 1 : 0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionEndTime(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCreditLabel(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionStartTime(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionLevel(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionVenue(PosterSession$$2));
            parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$isSubSession(PosterSession$$2) ? 1 : 0);
            // The group goes through its own writer at this exact spot, between isSubSession and
            // sessionCredit, sharing the identity map so repeated groups collapse to keys.
            SessionGroup$$Parcelable.write(SessionObject$$PackageHelper.accessSessionObject$FG$sessionGroup(PosterSession$$2), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCredit(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionRoom(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionTitle(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionKeyId(PosterSession$$2));
            parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionParentKey(PosterSession$$2));
            // objectId is read from the field itself, not through the helper, and closes the
            // record.
            parcel$$1.writeInt(PosterSession$$2.objectId);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public com.jalralor.showcase.obj.session.PosterSession getParcel() {
        // Returns the wrapped PosterSession, or whatever was passed to the constructor, including
        // null.
        return posterSession$$2;
    }

    public static com.jalralor.showcase.obj.session.PosterSession read(final Parcel parcel$$2, final IdentityCollection identityMap$$1) {
        final int identity$$1 = parcel$$2.readInt();
        // A key already present belongs to an object that this stream has already introduced.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                // A reserved but unfilled key means an object depends on itself while still being
                // built, and the stream cannot be resolved, so reading fails with this exception.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                // The cast relies on the key having been stored by this reader, which only ever
                // stores PosterSession objects under its own keys.
                return (com.jalralor.showcase.obj.session.PosterSession) identityMap$$1.get(identity$$1);
            }
        } else {
            // The reserved key is filled with the blank session at once, before the nested reads
            // below run.
            final int key$$1 = identityMap$$1.reserve();
            final com.jalralor.showcase.obj.session.PosterSession posterSession$$0 = new com.jalralor.showcase.obj.session.PosterSession();
            identityMap$$1.put(key$$1, posterSession$$0);
            // Only an int equal to 1 becomes true.
            SessionObject$$PackageHelper.accessSessionObject$FS$isBookmarked(posterSession$$0, parcel$$2.readInt() == 1);
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCode(posterSession$$0, parcel$$2.readString());
            // The day read shares this map, so a day introduced here can be matched by key later
            // in the stream.
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionGroupDay(posterSession$$0, SessionGroupDay$$Parcelable.read(parcel$$2, identityMap$$1));
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCode2(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionDescription(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$iscanceled(posterSession$$0, parcel$$2.readInt() == 1);
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionEndTime(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCreditLabel(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionStartTime(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionLevel(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionVenue(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$isSubSession(posterSession$$0, parcel$$2.readInt() == 1);
            // This group read sits in the same place that write used, between isSubSession and
            // sessionCredit.
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionGroup(posterSession$$0, SessionGroup$$Parcelable.read(parcel$$2, identityMap$$1));
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionCredit(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionRoom(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionTitle(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionKeyId(posterSession$$0, parcel$$2.readString());
            SessionObject$$PackageHelper.accessSessionObject$FS$sessionParentKey(posterSession$$0, parcel$$2.readString());
            // The last int in the record, read straight into the field.
            posterSession$$0.objectId = parcel$$2.readInt();
            // The finished session is stored under the stream's key as well, so later repeats of
            // that key return this instance instead of building a copy.
            identityMap$$1.put(identity$$1, posterSession$$0);
            return posterSession$$0;
        }
    }
}
