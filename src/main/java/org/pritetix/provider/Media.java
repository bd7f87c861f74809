/*
 * Holds one media item's url, local file name and title as public mutable fields, and flattens
 * them into a Parcel so that a MediaList can travel inside intents and bundles.
 */
package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media file: its remote url, its local file name and its title.
 */
public class Media implements Parcelable {

	public String url;
	public String file;
	public String title;

	public Media(String url, String file, String title) {
		this.url = url;
		this.file = file;
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(file);
		dest.writeString(title);
	}

	public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
		@Override
		public Media createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads come back in the order
			// writeToParcel wrote them: url, file, title. Reordering either side swaps the fields.
			return new Media(in.readString(), in.readString(), in.readString());
		}

		@Override
		public Media[] newArray(int size) {
			return new Media[size];
		}
	};
}
