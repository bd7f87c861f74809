/*
 * A clip's id, title, remote url and local file name, passed between components as a Parcelable.
 */
package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio clip.
 */
public class Contract$Clip implements Parcelable {

	public String clipId;
	public String title;
	public String url;
	/**
	 * Local file name, as collected by ClipOperations.queryAudioFiles.
	 */
	public String file;

	public Contract$Clip() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		// Parcel order is clipId, title, url, file, and createFromParcel must read them in the
		// same order.
		d.writeString(clipId);
		d.writeString(title);
		d.writeString(url);
		d.writeString(file);
	}

	public static final Parcelable.Creator<Contract$Clip> CREATOR = new Parcelable.Creator<Contract$Clip>() {
		@Override
		public Contract$Clip createFromParcel(Parcel s) {
			Contract$Clip c = new Contract$Clip();
			c.clipId = s.readString();
			c.title = s.readString();
			c.url = s.readString();
			c.file = s.readString();
			return c;
		}

		@Override
		public Contract$Clip[] newArray(int size) {
			return new Contract$Clip[size];
		}
	};
}
