/*
 * Holds the article id, title and image url of a related story and passes them through a Parcel in
 * that fixed order, which createFromParcel must mirror.
 */
package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A related story shown under an article: the article it opens, its title and image.
 */
public class Contract$Story implements Parcelable {

	public String articleId;
	public String title;
	public String imageUrl;

	public Contract$Story() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		d.writeString(articleId);
		d.writeString(title);
		// A null string written here is read back as null.
		d.writeString(imageUrl);
	}

	public static final Parcelable.Creator<Contract$Story> CREATOR = new Parcelable.Creator<Contract$Story>() {
		@Override
		public Contract$Story createFromParcel(Parcel s) {
			Contract$Story st = new Contract$Story();
			st.articleId = s.readString();
			st.title = s.readString();
			st.imageUrl = s.readString();
			return st;
		}

		@Override
		public Contract$Story[] newArray(int size) {
			return new Contract$Story[size];
		}
	};
}
