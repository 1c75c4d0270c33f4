/*
 * Flattens an Exhibitor, with its address, contact, booth staff and nested sub-exhibitors, into an
 * Android Parcel and rebuilds it from one. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write or read. Those methods hand the same
 * collection down to the Address, Contact, BoothStaff and nested Exhibitor wrappers. Every object
 * gets an integer key the first time it is written. A later reference to the same instance is
 * written as that key alone, so shared or cyclic references come back as one instance.
 */
package com.jalralor.showcase.obj;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralor.showcase.obj.individual.BoothStaff;
import com.jalralor.showcase.obj.individual.BoothStaff$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Exhibitor, written by hand in the form Parceler generates (the annotation
 * processor is not run). write and read must list the fields in the same order and with the same
 * types.
 */
public class Exhibitor$$Parcelable implements Parcelable, ParcelWrapper<Exhibitor> {

    /**
     * The wrapped instance: set by the constructor, both when wrapping and after read, and
     * returned by getParcel.
     */
    private Exhibitor exhibitor;

    public static final Parcelable.Creator<Exhibitor$$Parcelable> CREATOR = new Parcelable.Creator<Exhibitor$$Parcelable>() {
        @Override
        public Exhibitor$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unwrap starts with an empty collection, so keys read here only refer
            // to objects rebuilt in this same pass.
            return new Exhibitor$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Exhibitor$$Parcelable[] newArray(int size) {
            return new Exhibitor$$Parcelable[size];
        }
    };

    public Exhibitor$$Parcelable(Exhibitor exhibitor) {
        this.exhibitor = exhibitor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(exhibitor, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already written in this pass (or null, which IdentityCollection keeps as key 0)
     * is written only as its key.
     */
    public static void write(Exhibitor object, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an instance not yet written in this pass; any other value means
        // its full fields already appear earlier in the parcel.
        int id = identityCollection.getKey(object);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // put hands out the next key in sequence, and read's reserve counts keys the same way,
            // so the two sides agree on keys while they stay in step. The key is stored before the
            // fields, so a cycle back to this object finds it already registered.
            parcel.writeInt(identityCollection.put(object));
            parcel.writeString(object.keyId);
            parcel.writeString(object.name);
            parcel.writeString(object.booth);
            parcel.writeString(object.customBoothLabel);
            // Booleans go out as 1 or 0; read treats only 1 as true.
            parcel.writeInt(object.highLighted ? 1 : 0);
            parcel.writeInt(object.backgroundColor);
            parcel.writeInt(object.bookmarked ? 1 : 0);
            parcel.writeInt(object.hasAppointment ? 1 : 0);
            parcel.writeInt(object.hasMarketPlace ? 1 : 0);
            parcel.writeString(object.marketPlaceLogoURL);
            parcel.writeInt(object.altPress ? 1 : 0);
            parcel.writeString(object.website);
            parcel.writeString(object.description);
            parcel.writeString(object.logoFile);
            parcel.writeString(object.directoryKey);
            // These wrappers share the identity collection, so an Address or Contact instance
            // reached twice in this pass is written in full only once.
            Address$$Parcelable.write(object.address, parcel, flags, identityCollection);
            Contact$$Parcelable.write(object.contact, parcel, flags, identityCollection);
            // A null list is written as size -1.
            if (object.boothStaffList == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(object.boothStaffList.size());
                for (BoothStaff item : object.boothStaffList) {
                    BoothStaff$$Parcelable.write(item, parcel, flags, identityCollection);
                }
            }
            // A null list is written as size -1.
            if (object.subExhibitors == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(object.subExhibitors.size());
                for (Exhibitor item : object.subExhibitors) {
                    // The recursion uses the same collection. A sub-exhibitor that is the parent
                    // itself, or appears twice, is written as its key only, which also keeps a
                    // cycle from recursing forever.
                    Exhibitor$$Parcelable.write(item, parcel, flags, identityCollection);
                }
            }
            // objectId comes from RootObject and is stored last; it must be read last as well.
            parcel.writeInt(object.objectId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Exhibitor getParcel() {
        return exhibitor;
    }

    public static Exhibitor read(Parcel parcel, IdentityCollection identityCollection) {
        // The key written by write: either a reference to an object already rebuilt in this pass,
        // or the start of a new one.
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            // A key that is only reserved has no finished instance behind it to return, so reading
            // stops with an exception.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Exhibitor) identityCollection.get(id);
        }
        // The new instance is registered before its fields are read, so a back-reference to it
        // resolves to this object.
        int reservation = identityCollection.reserve();
        // The no-argument constructor sets objectId to 300 and creates default address, contact
        // and lists. Every one of these is overwritten below, objectId last.
        Exhibitor object = new Exhibitor();
        identityCollection.put(reservation, object);
        object.keyId = parcel.readString();
        object.name = parcel.readString();
        object.booth = parcel.readString();
        object.customBoothLabel = parcel.readString();
        // Any stored value other than 1 reads as false.
        object.highLighted = parcel.readInt() == 1;
        object.backgroundColor = parcel.readInt();
        object.bookmarked = parcel.readInt() == 1;
        object.hasAppointment = parcel.readInt() == 1;
        object.hasMarketPlace = parcel.readInt() == 1;
        object.marketPlaceLogoURL = parcel.readString();
        object.altPress = parcel.readInt() == 1;
        object.website = parcel.readString();
        object.description = parcel.readString();
        object.logoFile = parcel.readString();
        object.directoryKey = parcel.readString();
        object.address = Address$$Parcelable.read(parcel, identityCollection);
        object.contact = Contact$$Parcelable.read(parcel, identityCollection);
        // A size of -1 from write means null, and the field is set to null directly rather than
        // through setBoothStaffList, which would turn null into an empty list. Otherwise the
        // entries are read in order into a new ArrayList; for example, size 3 reads three
        // BoothStaff entries, whatever List type was written.
        int boothStaffListSize = parcel.readInt();
        if (boothStaffListSize < 0) {
            object.boothStaffList = null;
        } else {
            java.util.ArrayList<BoothStaff> boothStaffList = new java.util.ArrayList<BoothStaff>(boothStaffListSize);
            for (int i = 0; i < boothStaffListSize; i++) {
                boothStaffList.add(BoothStaff$$Parcelable.read(parcel, identityCollection));
            }
            object.boothStaffList = boothStaffList;
        }
        int subExhibitorsSize = parcel.readInt();
        if (subExhibitorsSize < 0) {
            object.subExhibitors = null;
        } else {
            java.util.ArrayList<Exhibitor> subExhibitors = new java.util.ArrayList<Exhibitor>(subExhibitorsSize);
            for (int i = 0; i < subExhibitorsSize; i++) {
                // A sub-exhibitor written as a bare key resolves to the instance already in the
                // collection. That includes this object itself, since it was registered before its
                // fields were read.
                subExhibitors.add(Exhibitor$$Parcelable.read(parcel, identityCollection));
            }
            object.subExhibitors = subExhibitors;
        }
        object.objectId = parcel.readInt();
        // Stores the finished object under the key read from the parcel, the same slot the
        // reservation took when keys line up.
        identityCollection.put(id, object);
        return object;
    }

}
