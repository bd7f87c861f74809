/*
 * One multimedia row as a Parcelable. writeToParcel and CREATOR share a fixed field order, and the
 * nested Media and MediaList values go through writeParcelable and readParcelable.
 */
package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video (type 1) or a photo gallery (types 2 and 3). Columns: see Contract.Multimedias.
 */
public class Contract$Multimedia implements Parcelable {

	public String multimediaId;
	public int type;
	public String service;
	public String title;
	public boolean rtl;
	public Media video;
	public MediaList photogallery;
	public MediaList photogalleryThumbnails;

	public Contract$Multimedia() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		d.writeString(multimediaId);
		d.writeInt(type);
		d.writeString(service);
		d.writeString(title);
		// rtl travels as an int, 1 for true.
		d.writeInt(rtl ? 1 : 0);
		// A null video or list is written as a null Parcelable and read back as null.
		d.writeParcelable(video, flags);
		d.writeParcelable(photogallery, flags);
		d.writeParcelable(photogalleryThumbnails, flags);
	}

	public static final Parcelable.Creator<Contract$Multimedia> CREATOR = new Parcelable.Creator<Contract$Multimedia>() {
		@Override
		public Contract$Multimedia createFromParcel(Parcel s) {
			// Media and MediaList are both read with the MediaList class loader.
			ClassLoader cl = MediaList.class.getClassLoader();
			Contract$Multimedia m = new Contract$Multimedia();
			m.multimediaId = s.readString();
			m.type = s.readInt();
			m.service = s.readString();
			m.title = s.readString();
			m.rtl = s.readInt() != 0;
			m.video = s.readParcelable(cl);
			m.photogallery = s.readParcelable(cl);
			m.photogalleryThumbnails = s.readParcelable(cl);
			return m;
		}

		@Override
		public Contract$Multimedia[] newArray(int size) {
			return new Contract$Multimedia[size];
		}
	};
}
