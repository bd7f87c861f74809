/*
 * Carries one article row between the provider, Contract.ArticleHelper and Android components.
 * writeToParcel and CREATOR must keep the same field order, because a Parcel has no field names
 * and a mismatch silently shifts every later value. Media lists travel as nested Parcelables.
 */
package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.pritetix.common.Identifiable;

/**
 * One article of a feed (or a favourite). Columns: see Contract.Articles.PROJECTION.
 */
public class Contract$Article implements Parcelable, Identifiable {

	public String articleId;
	public String categoryId;
	public String service;
	public String title;
	public String url;
	public String authors;
	public Date publicationDate;
	/**
	 * Raw epoch milliseconds, while publicationDate may be null.
	 */
	public long lastUpdatedDate;
	public boolean rtl;
	public String content;
	public String imageUrl;
	public String imageFile;
	public String imageOriginalUrl;
	public String imageOriginalFile;
	public String imageTitle;
	public MediaList videos;
	public MediaList audios;
	public MediaList articleImages;
	public MediaList fullImages;
	public boolean starred;
	/**
	 * Filled from the photogalleries_count column and not written by
	 * ArticleHelper.toContentValues.
	 */
	public int photogalleriesCount;

	public Contract$Article() {
	}

	@Override
	public String getId() {
		// The article id is the identity this class reports as Identifiable.
		return articleId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		d.writeString(articleId);
		d.writeString(categoryId);
		d.writeString(service);
		d.writeString(title);
		d.writeString(url);
		d.writeString(authors);
		// A null date is written as Long.MIN_VALUE so the reader can restore null; a real date
		// with that value would also come back as null.
		d.writeLong(publicationDate == null ? Long.MIN_VALUE : publicationDate.getTime());
		d.writeLong(lastUpdatedDate);
		d.writeInt(rtl ? 1 : 0);
		d.writeString(content);
		d.writeString(imageUrl);
		d.writeString(imageFile);
		d.writeString(imageOriginalUrl);
		d.writeString(imageOriginalFile);
		d.writeString(imageTitle);
		d.writeParcelable(videos, flags);
		d.writeParcelable(audios, flags);
		d.writeParcelable(articleImages, flags);
		d.writeParcelable(fullImages, flags);
		d.writeInt(starred ? 1 : 0);
		d.writeInt(photogalleriesCount);
	}

	public static final Parcelable.Creator<Contract$Article> CREATOR = new Parcelable.Creator<Contract$Article>() {
		@Override
		public Contract$Article createFromParcel(Parcel s) {
			// The MediaList class loader lets readParcelable find the nested list classes.
			ClassLoader cl = MediaList.class.getClassLoader();
			Contract$Article a = new Contract$Article();
			a.articleId = s.readString();
			a.categoryId = s.readString();
			a.service = s.readString();
			a.title = s.readString();
			a.url = s.readString();
			a.authors = s.readString();
			long date = s.readLong();
			a.publicationDate = date == Long.MIN_VALUE ? null : new Date(date);
			a.lastUpdatedDate = s.readLong();
			a.rtl = s.readInt() != 0;
			a.content = s.readString();
			a.imageUrl = s.readString();
			a.imageFile = s.readString();
			a.imageOriginalUrl = s.readString();
			a.imageOriginalFile = s.readString();
			a.imageTitle = s.readString();
			// The four lists are read back in the same order they were written.
			a.videos = s.readParcelable(cl);
			a.audios = s.readParcelable(cl);
			a.articleImages = s.readParcelable(cl);
			a.fullImages = s.readParcelable(cl);
			a.starred = s.readInt() != 0;
			a.photogalleriesCount = s.readInt();
			return a;
		}

		@Override
		public Contract$Article[] newArray(int size) {
			return new Contract$Article[size];
		}
	};
}
