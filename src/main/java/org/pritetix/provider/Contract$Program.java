/*
 * One schedule entry passed between components as a Parcelable. ProgramHandler fills it from the
 * feed, and Contract$ProgramHelper maps it to and from rows. starred and hasNotification are set
 * only from rows, never by the feed handler.
 */
package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One radio program of a day's schedule. Times are epoch milliseconds.
 */
public class Contract$Program implements Parcelable {

	public String programId;
	public String service;
	public String title;
	public String description;
	public String url;
	public String file;
	/**
	 * timeFrom is the value ProgramHandler tests against the day window; 0 means the feed gave no
	 * start.
	 */
	public long timeFrom;
	public long timeTo;
	public boolean rtl;
	public boolean starred;
	public boolean hasNotification;

	public Contract$Program() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		d.writeString(programId);
		d.writeString(service);
		d.writeString(title);
		d.writeString(description);
		d.writeString(url);
		d.writeString(file);
		d.writeLong(timeFrom);
		d.writeLong(timeTo);
		// Booleans travel as ints 1 or 0 and are read back as true for any non-zero value; the
		// order must match createFromParcel.
		d.writeInt(rtl ? 1 : 0);
		d.writeInt(starred ? 1 : 0);
		d.writeInt(hasNotification ? 1 : 0);
	}

	public static final Parcelable.Creator<Contract$Program> CREATOR = new Parcelable.Creator<Contract$Program>() {
		@Override
		public Contract$Program createFromParcel(Parcel s) {
			Contract$Program p = new Contract$Program();
			p.programId = s.readString();
			p.service = s.readString();
			p.title = s.readString();
			p.description = s.readString();
			p.url = s.readString();
			p.file = s.readString();
			p.timeFrom = s.readLong();
			p.timeTo = s.readLong();
			p.rtl = s.readInt() != 0;
			p.starred = s.readInt() != 0;
			p.hasNotification = s.readInt() != 0;
			return p;
		}

		@Override
		public Contract$Program[] newArray(int size) {
			return new Contract$Program[size];
		}
	};
}
