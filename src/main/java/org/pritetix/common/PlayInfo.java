/*
 * Describes one audio item to play and carries it between components as a Parcelable. The
 * factories fill the common fields through of(), which turns a null description into an empty
 * string. writeToParcel and CREATOR must keep the same field order and types, because a parcel
 * stores no field names. Adding a field means changing both in step.
 */
package org.pritetix.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Clip;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Media;

/**
 * One playable audio item. Types: 0 live radio, 3 article audio, 4 program audio, 5 clip audio.
 */
public class PlayInfo implements Parcelable {

	public int type;
	public String contentId;
	public String title;
	public String description = "";
	public Media media;
	public String categoryId;
	public boolean isFavorite;
	public boolean isFromAutomaticPlaybackSystem;
	/** true: play media.url remotely; false: play the local media.file */
	public boolean isStream = true;

	public PlayInfo() {
	}

	private static PlayInfo of(int type, String contentId, String title, String description, Media media,
			boolean isFavorite) {
		PlayInfo p = new PlayInfo();
		p.type = type;
		p.contentId = contentId;
		p.title = title;
		p.description = description == null ? "" : description;
		p.media = media;
		p.isFavorite = isFavorite;
		return p;
	}

	public static PlayInfo newArticleAudio(Contract$Article a, Media media, boolean isFavorite) {
		// An article's audio uses the media's own title as its description, and it is the only
		// kind that records a category.
		PlayInfo p = of(3, a.articleId, a.title, media.title, media, isFavorite);
		p.categoryId = a.categoryId;
		return p;
	}

	public static PlayInfo newProgramAudio(Contract$Program pr, boolean isFavorite) {
		return of(4, pr.programId, pr.title, pr.description, new Media(pr.url, pr.file, pr.title), isFavorite);
	}

	public static PlayInfo newClipAudio(Contract$Clip c, boolean isFavorite) {
		// Clips have no description, so of() stores "".
		return of(5, c.clipId, c.title, null, new Media(c.url, c.file, c.title), isFavorite);
	}

	/** Same media, same hash, whatever the flags. */
	public String getHash() {
		// Example: type 4, id "p1", url "u" and file "f" give "4|p1|u|f"; a null media gives
		// "4|p1|". A null url or file appears as "null".
		return type + "|" + contentId + "|" + (media == null ? "" : media.url + "|" + media.file);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel d, int flags) {
		d.writeInt(type);
		d.writeString(contentId);
		d.writeString(title);
		d.writeString(description);
		// Media is written as a nested Parcelable. The booleans go in as ints, 1 or 0.
		d.writeParcelable(media, flags);
		d.writeString(categoryId);
		d.writeInt(isFavorite ? 1 : 0);
		d.writeInt(isFromAutomaticPlaybackSystem ? 1 : 0);
		d.writeInt(isStream ? 1 : 0);
	}

	public static final Parcelable.Creator<PlayInfo> CREATOR = new Parcelable.Creator<PlayInfo>() {
		@Override
		public PlayInfo createFromParcel(Parcel s) {
			PlayInfo p = new PlayInfo();
			p.type = s.readInt();
			p.contentId = s.readString();
			p.title = s.readString();
			p.description = s.readString();
			// Media is read back with its own class loader, at the same position it was written.
			p.media = s.readParcelable(Media.class.getClassLoader());
			p.categoryId = s.readString();
			p.isFavorite = s.readInt() != 0;
			p.isFromAutomaticPlaybackSystem = s.readInt() != 0;
			p.isStream = s.readInt() != 0;
			return p;
		}

		@Override
		public PlayInfo[] newArray(int size) {
			return new PlayInfo[size];
		}
	};
}
