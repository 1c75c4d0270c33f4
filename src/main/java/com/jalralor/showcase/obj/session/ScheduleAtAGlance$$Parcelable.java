/*
 * Converts a ScheduleAtAGlance to and from an Android Parcel, field by field, through the
 * SessionObject$$PackageHelper getters and setters, plus direct access to objectId. One
 * IdentityCollection is threaded through a whole pass, so this object and its nested
 * SessionGroupDay and SessionGroup can reference each other without being written twice. On the
 * way out, each object starts with an int key followed by its fields unless it was already
 * written. On the way in, that key either selects an object built earlier or starts a new one. The
 * write and read sequences form a fixed layout and must change together.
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

public class ScheduleAtAGlance$$Parcelable implements Parcelable, ParcelWrapper<com.jalralor.showcase.obj.session.ScheduleAtAGlance>
{

	/**
	 * The ScheduleAtAGlance held by this wrapper; writeToParcel writes it and getParcel returns
	 * it.
	 */
	private com.jalralor.showcase.obj.session.ScheduleAtAGlance scheduleAtAGlance$$2;

	/**
	 * CREATOR is the entry point for rebuilding this type from a Parcel; both of its methods
	 * delegate work that needs no extra state.
	 */
	public static final Parcelable.Creator<ScheduleAtAGlance$$Parcelable>	CREATOR = new Parcelable.Creator<ScheduleAtAGlance$$Parcelable>()
																					{
																						@Override
																						public ScheduleAtAGlance$$Parcelable createFromParcel(
																								final Parcel parcel)
																						{
																							// The rebuilt object is wrapped again so the caller
																							// receives a Parcelable, and the inner value is
																							// reachable through getParcel.
																							return new ScheduleAtAGlance$$Parcelable(
																									read(parcel,
																											new IdentityCollection()));
																						}

																						@Override
																						public ScheduleAtAGlance$$Parcelable[] newArray(
																								final int size)
																						{
																							// Only the array is created, with every slot left
																							// null.
																							return new ScheduleAtAGlance$$Parcelable[size];
																						}
																					};
	/**
	 * Keeps a direct reference to the given object, so changes made to it before writing will
	 * appear in the parcel.
	 */
	public ScheduleAtAGlance$$Parcelable(final com.jalralor.showcase.obj.session.ScheduleAtAGlance scheduleAtAGlance$$2)
	{
		this.scheduleAtAGlance$$2 = scheduleAtAGlance$$2;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags)
	{
		// Starting from an empty map makes this object key-less on entry, so its full record is
		// always written here.
		write(scheduleAtAGlance$$2, parcel, flags, new IdentityCollection());
	}

	public static void write(final com.jalralor.showcase.obj.session.ScheduleAtAGlance ScheduleAtAGlance$$2,
			final Parcel parcel$$1,
			final int flags$$0,
			final IdentityCollection identityMap$$0)
	{
		// The key lookup is by instance; -1 means not yet written during this pass.
		final int identity$$0 = identityMap$$0.getKey(ScheduleAtAGlance$$2);
		if (identity$$0 != -1)
		{
			// A second reference to the same object emits only its key, which read resolves back
			// to the object it already built.
			parcel$$1.writeInt(identity$$0);
		}
		else
		{
			// put assigns and returns a fresh key; writing it before the fields marks the start of
			// a full record, and registering it before the nested writers lets them refer back to
			// this object by key.
			parcel$$1.writeInt(identityMap$$0.put(ScheduleAtAGlance$$2));
			// True is written as 1 and false as 0, to match read's test for 1.
			parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$isBookmarked(ScheduleAtAGlance$$2) ? 1 : 0);
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCode(ScheduleAtAGlance$$2));
			// The day writer receives the same flags and map, so a day shared with another object
			// in this parcel is written once and then only as a key.
			SessionGroupDay$$Parcelable.write(SessionObject$$PackageHelper.accessSessionObject$FG$sessionGroupDay(ScheduleAtAGlance$$2),
					parcel$$1,
					flags$$0,
					identityMap$$0);
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCode2(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionDescription(ScheduleAtAGlance$$2));
			parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$iscanceled(ScheduleAtAGlance$$2) ? 1 : 0);
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionEndTime(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCreditLabel(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionStartTime(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionLevel(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionVenue(ScheduleAtAGlance$$2));
			parcel$$1.writeInt(SessionObject$$PackageHelper.accessSessionObject$FG$isSubSession(ScheduleAtAGlance$$2) ? 1 : 0);
			// The group is written at this fixed point in the layout, and read expects its bytes
			// between the isSubSession flag and sessionCredit.
			SessionGroup$$Parcelable.write(SessionObject$$PackageHelper.accessSessionObject$FG$sessionGroup(ScheduleAtAGlance$$2),
					parcel$$1,
					flags$$0,
					identityMap$$0);
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionCredit(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionRoom(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionTitle(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionKeyId(ScheduleAtAGlance$$2));
			parcel$$1.writeString(SessionObject$$PackageHelper.accessSessionObject$FG$sessionParentKey(ScheduleAtAGlance$$2));
			// objectId comes straight from the field and is the final value of the record.
			parcel$$1.writeInt(ScheduleAtAGlance$$2.objectId);
		}
	}

	@Override
	public int describeContents()
	{
		// A return of zero marks no file descriptors among the contents.
		return 0;
	}

	@Override
	public com.jalralor.showcase.obj.session.ScheduleAtAGlance getParcel()
	{
		// May be null if the wrapper was built around null.
		return scheduleAtAGlance$$2;
	}

	public static com.jalralor.showcase.obj.session.ScheduleAtAGlance read(final Parcel parcel$$2,
			final IdentityCollection identityMap$$1)
	{
		// Every record in the stream begins with this key, whether it is a full record or a
		// back-reference.
		final int identity$$1 = parcel$$2.readInt();
		// A known key means the stream is pointing at an object it already introduced.
		if (identityMap$$1.containsKey(identity$$1))
		{
			if (identityMap$$1.isReserved(identity$$1))
			{
				// The key is reserved but not yet complete, which means an object refers to itself
				// while still under construction; reading cannot go on, so this exception ends it.
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			else
			{
				// Returns the already built object under that key, keeping shared references
				// shared after unparcelling.
				return (com.jalralor.showcase.obj.session.ScheduleAtAGlance) identityMap$$1.get(identity$$1);
			}
		}
		else
		{
			// A key is reserved before the object exists, then filled with the blank instance in
			// the next step, so nested reads that follow find a registered entry.
			final int key$$1 = identityMap$$1.reserve();
			// The no-argument constructor is required here, since every field is assigned
			// afterwards.
			final com.jalralor.showcase.obj.session.ScheduleAtAGlance scheduleAtAGlance$$0 = new com.jalralor.showcase.obj.session.ScheduleAtAGlance();
			identityMap$$1.put(key$$1, scheduleAtAGlance$$0);
			// Example: a stored 1 yields true, while 0 or any other int yields false.
			SessionObject$$PackageHelper.accessSessionObject$FS$isBookmarked(scheduleAtAGlance$$0, parcel$$2.readInt() == 1);
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionCode(scheduleAtAGlance$$0, parcel$$2.readString());
			// This nested read consumes the day's part of the stream in place, sharing the
			// identity map with this read.
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionGroupDay(scheduleAtAGlance$$0,
					SessionGroupDay$$Parcelable.read(parcel$$2, identityMap$$1));
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionCode2(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionDescription(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$iscanceled(scheduleAtAGlance$$0, parcel$$2.readInt() == 1);
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionEndTime(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionCreditLabel(scheduleAtAGlance$$0,
					parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionStartTime(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionLevel(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionVenue(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$isSubSession(scheduleAtAGlance$$0, parcel$$2.readInt() == 1);
			// The group read mirrors its position in write; moving it would shift every string
			// read after it.
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionGroup(scheduleAtAGlance$$0,
					SessionGroup$$Parcelable.read(parcel$$2, identityMap$$1));
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionCredit(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionRoom(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionTitle(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionKeyId(scheduleAtAGlance$$0, parcel$$2.readString());
			SessionObject$$PackageHelper.accessSessionObject$FS$sessionParentKey(scheduleAtAGlance$$0, parcel$$2.readString());
			// Reads the last int of the record directly into the field.
			scheduleAtAGlance$$0.objectId = parcel$$2.readInt();
			// The object is also stored under the key read from the stream, so later
			// back-references with that key resolve to it.
			identityMap$$1.put(identity$$1, scheduleAtAGlance$$0);
			return scheduleAtAGlance$$0;
		}
	}
}
