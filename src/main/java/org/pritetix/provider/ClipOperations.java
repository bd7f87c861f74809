/*
 * Reads clips from the live table or from one service's favourite table into Contract$Clip objects
 * in ascending _id order, and gathers the file names both tables reference.
 */
package org.pritetix.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Clip reads through the Provider.
 */
public class ClipOperations {

	public static List<Contract$Clip> queryClipsAll(ContentResolver cr) {
		return query(cr, Contract.Clips.CONTENT_URI);
	}

	public static List<Contract$Clip> queryClipsFavorites(ContentResolver cr, String serviceCode) {
		return query(cr, Contract.Clips.buildFavoriteClipsUri(serviceCode));
	}

	private static List<Contract$Clip> query(ContentResolver cr, Uri uri) {
		List<Contract$Clip> list = new ArrayList<>();
		// Only the clip projection is read, and sorting by _id returns rows in row-id order.
		Cursor c = cr.query(uri, Contract.Clips.PROJECTION, null, null, "_id");
		try {
			while (c.moveToNext()) {
				Contract$Clip clip = new Contract$Clip();
				clip.clipId = Contract.str(c, "clip_id");
				clip.title = Contract.str(c, "title");
				clip.url = Contract.str(c, "url");
				clip.file = Contract.str(c, "file");
				list.add(clip);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static Collection<String> queryAudioFiles(ContentResolver cr) {
		// file is a plain column holding one name, and there are no MediaList columns to parse
		// here.
		return Contract.queryFiles(cr, new Uri[]{Contract.Clips.CONTENT_URI, Contract.Clips.FAVORITE_CONTENT_URI},
				new String[]{"file"});
	}
}
