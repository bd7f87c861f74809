/*
 * Keeps an ordered list of Media and converts it to and from two forms: a JSON array string for
 * stored text, and a Parcel for passing between components. toString and fromString undo each
 * other. A null or empty string stands for no list at all, and CREATOR reads back exactly what
 * writeToParcel wrote.
 */
package org.pritetix.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of media. Its text form (toString) is a JSON array of {"url","file","title"} objects;
 * fromString reads it back (database columns, the photo gallery intent).
 */
public class MediaList implements Parcelable {

	/**
	 * The list belongs to this object, but getMedias hands out this same list. Callers that add to
	 * it or clear it change this MediaList, and createFromParcel fills it directly.
	 */
	private final ArrayList<Media> medias = new ArrayList<>();

	public MediaList() {
	}

	public List<Media> getMedias() {
		return medias;
	}

	public int size() {
		return medias.size();
	}

	public void add(Media media) {
		medias.add(media);
	}

	/** Null for null or empty text. */
	public static MediaList fromString(String text) {
		if (text == null || text.isEmpty())
			return null;
		try {
			JSONArray a = new JSONArray(text);
			MediaList list = new MediaList();
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				// Every element must be an object, or getJSONObject throws. A missing key gives
				// null, so [{"url":"u"}] yields Media("u", null, null).
				list.add(new Media(o.optString("url", null), o.optString("file", null), o.optString("title", null)));
			}
			return list;
		} catch (JSONException e) {
			// Malformed text is rethrown as an unchecked exception, so it propagates out of a
			// caller's loop over cursor rows instead of being skipped.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		JSONArray a = new JSONArray();
		try {
			for (Media m : medias)
				a.put(new JSONObject().put("url", m.url).put("file", m.file).put("title", m.title));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return a.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(medias);
	}

	public static final Parcelable.Creator<MediaList> CREATOR = new Parcelable.Creator<MediaList>() {
		@Override
		public MediaList createFromParcel(Parcel in) {
			MediaList list = new MediaList();
			// This must mirror writeTypedList in writeToParcel. It appends to the new, empty list.
			in.readTypedList(list.medias, Media.CREATOR);
			return list;
		}

		@Override
		public MediaList[] newArray(int size) {
			return new MediaList[size];
		}
	};
}
