/*
 * Converts an Attendee to an Android Parcel and back so it can be placed in a Bundle, using
 * Parceler's IdentityCollection so each instance is written only once per pass. writeToParcel and
 * CREATOR each start a fresh identity map and delegate to the static write and read. Those two
 * methods must agree on layout: an int identity, then, for an object not yet seen, eleven strings
 * and two ints in a fixed order. Inherited fields go through IndividualObject$$PackageHelper
 * accessors, while objectId is read and written directly.
 */
package com.jalralor.showcase.obj.individual;

import android.os.Parcelable;

import com.jalralor.showcase.obj.individual.root.IndividualObject$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Attendee$$Parcelable
    implements Parcelable, ParcelWrapper<com.jalralor.showcase.obj.individual.Attendee>
{

  /**
   * Holds the reference as given, without copying it, so writeToParcel serialises whatever the
   * fields hold at write time.
   */
  private com.jalralor.showcase.obj.individual.Attendee attendee$$0;

  public Attendee$$Parcelable(com.jalralor.showcase.obj.individual.Attendee attendee) {
    attendee$$0 = attendee;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(attendee$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.jalralor.showcase.obj.individual.Attendee attendee, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an object not yet in this map. Any other value means the attendee was
    // already written in this pass, so only its key is emitted as a back-reference.
    int identity = identityMap .getKey(attendee);
    if (identity != -1) {
      parcel .writeInt(identity);
    } else {
      // put registers the attendee and returns its new key, which goes ahead of the fields. read
      // consumes values in exactly this order, so a field added or moved here must be added or
      // moved at the same position there.
      parcel .writeInt(identityMap .put(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$firstName(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$lastName(attendee));
      // The boolean is stored as 1 or 0; read turns only 1 back into true.
      parcel .writeInt(IndividualObject$$PackageHelper.accessIndividualObject$FG$isBookmarked(attendee)  ? 1 : 0);
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$parentKey(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$badgeId(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$credentials(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$jobTitle(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$companyName(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$imageURL(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$keyId(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$middleName(attendee));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$email(attendee));
      // objectId comes last. read also restores it last, which replaces the value the Attendee
      // constructor assigns.
      parcel .writeInt(attendee.objectId);
    }
  }

  @Override
  public int describeContents() {
    return  0;
  }

  @Override
  public Attendee getParcel() {
    return attendee$$0;
  }

  public static final Parcelable.Creator<Attendee$$Parcelable> CREATOR = new Creator<Attendee$$Parcelable>() {


    @Override
    public Attendee$$Parcelable[] newArray(int size) {
      return new Attendee$$Parcelable[size];
    }

    @Override
    public Attendee$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // Every top-level unparcel starts with an empty identity map, so back-references resolve
      // only within a single payload.
      return new Attendee$$Parcelable(read(parcel, new IdentityCollection()));
    }
  }
  ;

  public static com.jalralor.showcase.obj.individual.Attendee read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel .readInt();
    // A key already in the map is a back-reference to an object read earlier in this payload. The
    // same instance is returned rather than a second copy.
    if (identityMap .containsKey(identity)) {
      // If the slot for that key still holds only a reservation, the referenced object was never
      // completed, and reading stops with ParcelerRuntimeException.
      if (identityMap .isReserved(identity))     throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((com.jalralor.showcase.obj.individual.Attendee) identityMap .get(identity));
    }
    // The empty instance is put into a reserved slot before any field is read, so a nested read
    // that points back at this attendee finds it in the map.
    int reservation = identityMap .reserve();
    com.jalralor.showcase.obj.individual.Attendee attendee = new com.jalralor.showcase.obj.individual.Attendee();
    identityMap .put(reservation, attendee);
    IndividualObject$$PackageHelper.accessIndividualObject$FS$firstName(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$lastName(attendee, parcel .readString());
    // Any stored int other than 1 becomes false.
    IndividualObject$$PackageHelper.accessIndividualObject$FS$isBookmarked(attendee, parcel .readInt() == 1);
    IndividualObject$$PackageHelper.accessIndividualObject$FS$parentKey(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$badgeId(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$credentials(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$jobTitle(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$companyName(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$imageURL(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$keyId(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$middleName(attendee, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$email(attendee, parcel .readString());
    attendee .objectId = parcel .readInt();
    // Records the finished attendee under the key taken from the parcel, so later back-references
    // carrying that key return this instance.
    identityMap .put(identity, attendee);
    return attendee;
  }

}
