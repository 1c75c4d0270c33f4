/*
 * Converts a BoothStaff to an Android Parcel and back for use in Bundles, with Parceler's
 * IdentityCollection turning repeat appearances of the same instance within one pass into integer
 * back-references. writeToParcel and CREATOR each create a new identity map and call the static
 * write and read, which share a strict layout. That layout is an int key, then, for a first
 * appearance, companyKeyId, the inherited IndividualObject fields reached through
 * IndividualObject$$PackageHelper, and objectId last.
 */
package com.jalralor.showcase.obj.individual;

import android.os.Parcelable;

import com.jalralor.showcase.obj.individual.root.IndividualObject$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BoothStaff$$Parcelable
    implements Parcelable, ParcelWrapper<com.jalralor.showcase.obj.individual.BoothStaff>
{

  /**
   * Keeps the caller's reference unchanged; later edits to that object before writeToParcel show
   * up in the parcel.
   */
  private com.jalralor.showcase.obj.individual.BoothStaff boothStaff$$0;

  public BoothStaff$$Parcelable(com.jalralor.showcase.obj.individual.BoothStaff boothStaff) {
    boothStaff$$0 = boothStaff;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(boothStaff$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.jalralor.showcase.obj.individual.BoothStaff boothStaff, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // A result of -1 means this map has not seen the object yet. Otherwise the object was already
    // written in this pass, and only its key is written.
    int identity = identityMap .getKey(boothStaff);
    if (identity != -1) {
      parcel .writeInt(identity);
    } else {
      // The key from put precedes the field values. companyKeyId, a BoothStaff field, is written
      // before the inherited ones, and read takes it first for the same reason: the two orders
      // must stay identical.
      parcel .writeInt(identityMap .put(boothStaff));
      parcel .writeString(boothStaff.companyKeyId);
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$firstName(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$lastName(boothStaff));
      // Stored as int 1 or 0, since the boolean is written as an int.
      parcel .writeInt(IndividualObject$$PackageHelper.accessIndividualObject$FG$isBookmarked(boothStaff)  ? 1 : 0);
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$parentKey(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$badgeId(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$credentials(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$jobTitle(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$companyName(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$imageURL(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$keyId(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$middleName(boothStaff));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$email(boothStaff));
      // objectId is written and read last, so the unparcelled value replaces whatever the
      // BoothStaff constructor might assign.
      parcel .writeInt(boothStaff.objectId);
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so the content flags are 0.
    return  0;
  }

  @Override
  public BoothStaff getParcel() {
    return boothStaff$$0;
  }

  public static final Parcelable.Creator<BoothStaff$$Parcelable> CREATOR = new Creator<BoothStaff$$Parcelable>() {


    @Override
    public BoothStaff$$Parcelable[] newArray(int size) {
      return new BoothStaff$$Parcelable[size];
    }

    @Override
    public BoothStaff$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // A new, empty identity map per top-level unparcel limits back-reference lookups to this one
      // payload.
      return new BoothStaff$$Parcelable(read(parcel, new IdentityCollection()));
    }
  }
  ;

  public static com.jalralor.showcase.obj.individual.BoothStaff read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel .readInt();
    // A known key refers to a BoothStaff already built earlier in this payload, and that same
    // instance is returned.
    if (identityMap .containsKey(identity)) {
      // A key whose slot holds only a reservation points at an object still unfinished, so reading
      // aborts with ParcelerRuntimeException.
      if (identityMap .isReserved(identity))     throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((com.jalralor.showcase.obj.individual.BoothStaff) identityMap .get(identity));
    }
    // The blank instance takes a reserved slot before its fields are read, so nested reads
    // referring back to it can already resolve it.
    int reservation = identityMap .reserve();
    com.jalralor.showcase.obj.individual.BoothStaff boothStaff = new com.jalralor.showcase.obj.individual.BoothStaff();
    identityMap .put(reservation, boothStaff);
    boothStaff.companyKeyId = parcel .readString();
    IndividualObject$$PackageHelper.accessIndividualObject$FS$firstName(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$lastName(boothStaff, parcel .readString());
    // Only a stored 1 yields true; 0 or any other int yields false.
    IndividualObject$$PackageHelper.accessIndividualObject$FS$isBookmarked(boothStaff, parcel .readInt() == 1);
    IndividualObject$$PackageHelper.accessIndividualObject$FS$parentKey(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$badgeId(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$credentials(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$jobTitle(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$companyName(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$imageURL(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$keyId(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$middleName(boothStaff, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$email(boothStaff, parcel .readString());
    boothStaff .objectId = parcel .readInt();
    // Stores the completed instance under the key read at the start, so subsequent back-references
    // with that key return it.
    identityMap .put(identity, boothStaff);
    return boothStaff;
  }

}
