/*
 * Reads the multimedia rows attached to an article, from either the stored table or the favourites
 * table, and turns each row into a Contract$Multimedia. The row's JSON text columns are decoded
 * through MediaList. It also deletes one favourite and collects the file names that both tables
 * reference, so downloaded images and videos can be matched against them.
 */
package org.pritetix.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Multimedia (videos, photo galleries) reads and favourite writes through the Provider.
 */
public class MultimediaOperations {

	/**
	 * Both the stored table and the favourites table are scanned, so a file referenced only by a
	 * favourite still counts as in use.
	 */
	private static final Uri[] ALL = {Contract.Multimedias.CONTENT_URI, Contract.Multimedias.FAVORITE_CONTENT_URI};

	public static ArrayList<Contract$Multimedia> queryArticlePhotogalleries(ContentResolver cr, String articleId) {
		return query(cr, Contract.ArticleMultimedias.CONTENT_URI, articleId);
	}

	public static ArrayList<Contract$Multimedia> queryFavoriteArticlePhotogalleries(ContentResolver cr, String articleId) {
		return query(cr, Contract.ArticleMultimedias.FAVORITE_CONTENT_URI, articleId);
	}

	private static ArrayList<Contract$Multimedia> query(ContentResolver cr, Uri uri, String articleId) {
		ArrayList<Contract$Multimedia> list = new ArrayList<>();
		// Selects by article id, ordered by _id. The two public queries differ only in the uri
		// they pass here.
		Cursor c = cr.query(uri, Contract.Multimedias.PROJECTION, "article_id=?", new String[]{articleId}, "_id");
		try {
			while (c.moveToNext()) {
				Contract$Multimedia m = new Contract$Multimedia();
				m.multimediaId = Contract.str(c, "multimedia_id");
				m.type = (int) Contract.lng(c, "type");
				m.service = Contract.str(c, "service");
				m.title = Contract.str(c, "title");
				m.rtl = Contract.bool(c, "rtl");
				MediaList video = MediaList.fromString(Contract.str(c, "video"));
				// Only the first entry of the video list is kept. A null or empty column gives
				// null through fromString, and an empty array gives null through the size check.
				m.video = video == null || video.size() == 0 ? null : video.getMedias().get(0);
				// fromString returns null for a null or empty column, so photogallery and its
				// thumbnails may be null rather than empty.
				m.photogallery = MediaList.fromString(Contract.str(c, "photogallery"));
				m.photogalleryThumbnails = MediaList.fromString(Contract.str(c, "photogallery_thumbnails"));
				list.add(m);
			}
		} finally {
			// The finally block closes the cursor even when fromString throws on malformed JSON.
			c.close();
		}
		return list;
	}

	public static void deleteFavoriteMultimedia(ContentResolver cr, String serviceCode, String multimediaId) {
		cr.delete(Contract.Multimedias.buildFavoriteMultimediaUri(serviceCode, multimediaId), null, null);
	}

	public static Collection<String> queryImageFiles(ContentResolver cr) {
		// The column array is empty here and the gallery columns go in the trailing arguments,
		// unlike the audio scan in ProgramOperations, which puts its file column in the array.
		return Contract.queryFiles(cr, ALL, new String[0], "photogallery", "photogallery_thumbnails");
	}

	public static Collection<String> queryVideoFiles(ContentResolver cr) {
		return Contract.queryFiles(cr, ALL, new String[0], "video");
	}
}
