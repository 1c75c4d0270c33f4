/*
 * Converts a Speaker to an Android Parcel and back for passing in a Bundle, relying on Parceler's
 * IdentityCollection so an instance seen twice in one pass is written as a key the second time.
 * writeToParcel and CREATOR create a fresh identity map and hand it to the static write and read.
 * These must keep the same sequence: key, twitterUserName, the inherited IndividualObject fields
 * accessed through IndividualObject$$PackageHelper, and finally objectId.
 */
package com.jalralor.showcase.obj.individual;

import android.os.Parcelable;

import com.jalralor.showcase.obj.individual.root.IndividualObject$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Speaker$$Parcelable
    implements Parcelable, ParcelWrapper<com.jalralor.showcase.obj.individual.Speaker>
{

  /**
   * The reference passed in, stored as is; getParcel returns the same object and writeToParcel
   * reads its fields when called.
   */
  private com.jalralor.showcase.obj.individual.Speaker speaker$$0;

  public Speaker$$Parcelable(com.jalralor.showcase.obj.individual.Speaker speaker) {
    speaker$$0 = speaker;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(speaker$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.jalralor.showcase.obj.individual.Speaker speaker, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an object new to this map. A known object is written only as its key, so
    // a shared Speaker appears once in the parcel.
    int identity = identityMap .getKey(speaker);
    if (identity != -1) {
      parcel .writeInt(identity);
    } else {
      // After the new key, twitterUserName leads because it belongs to Speaker itself. read
      // expects that exact position, so both methods must change together.
      parcel .writeInt(identityMap .put(speaker));
      parcel .writeString(speaker.twitterUserName);
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$firstName(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$lastName(speaker));
      // Written as an int because the boolean has no separate slot here: 1 for true, 0 for false.
      parcel .writeInt(IndividualObject$$PackageHelper.accessIndividualObject$FG$isBookmarked(speaker)  ? 1 : 0);
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$parentKey(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$badgeId(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$credentials(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$jobTitle(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$companyName(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$imageURL(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$keyId(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$middleName(speaker));
      parcel .writeString(IndividualObject$$PackageHelper.accessIndividualObject$FG$email(speaker));
      // Placed last on both sides; the parcel's objectId overrides anything set when read
      // constructs the Speaker.
      parcel .writeInt(speaker.objectId);
    }
  }

  @Override
  public int describeContents() {
    // Returns 0 because the contents include no file descriptors.
    return  0;
  }

  @Override
  public Speaker getParcel() {
    return speaker$$0;
  }

  public static final Parcelable.Creator<Speaker$$Parcelable> CREATOR = new Creator<Speaker$$Parcelable>() {


    @Override
    public Speaker$$Parcelable[] newArray(int size) {
      return new Speaker$$Parcelable[size];
    }

    @Override
    public Speaker$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // Starting each top-level read with an empty identity map means keys are only matched within
      // one payload.
      return new Speaker$$Parcelable(read(parcel, new IdentityCollection()));
    }
  }
  ;

  public static com.jalralor.showcase.obj.individual.Speaker read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel .readInt();
    // A key already recorded is a back-reference to a Speaker built earlier in this payload, so
    // that instance is returned unchanged.
    if (identityMap .containsKey(identity)) {
      // A recorded key that is still a bare reservation refers to an object not yet completed, and
      // reading halts with ParcelerRuntimeException.
      if (identityMap .isReserved(identity))     throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((com.jalralor.showcase.obj.individual.Speaker) identityMap .get(identity));
    }
    // Reserving and filling the slot before reading fields lets a nested reference back to this
    // speaker resolve to the same instance.
    int reservation = identityMap .reserve();
    com.jalralor.showcase.obj.individual.Speaker speaker = new com.jalralor.showcase.obj.individual.Speaker();
    identityMap .put(reservation, speaker);
    speaker.twitterUserName = parcel .readString();
    IndividualObject$$PackageHelper.accessIndividualObject$FS$firstName(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$lastName(speaker, parcel .readString());
    // Compares with 1, so any value other than 1 reads as false.
    IndividualObject$$PackageHelper.accessIndividualObject$FS$isBookmarked(speaker, parcel .readInt() == 1);
    IndividualObject$$PackageHelper.accessIndividualObject$FS$parentKey(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$badgeId(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$credentials(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$jobTitle(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$companyName(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$imageURL(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$keyId(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$middleName(speaker, parcel .readString());
    IndividualObject$$PackageHelper.accessIndividualObject$FS$email(speaker, parcel .readString());
    speaker .objectId = parcel .readInt();
    // Registers the finished speaker under the key read from the parcel, so later back-references
    // carrying that key return it.
    identityMap .put(identity, speaker);
    return speaker;
  }

}
