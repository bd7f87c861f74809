/*
 * Static helpers that read articles and their audio through the ContentResolver and mirror an
 * article into the favourite tables. A favourite is made by copying the live article row and its
 * multimedia rows under a service code, then linking them by article id. The file queries gather
 * every local media file name across both live and favourite tables through Contract.queryFiles.
 */
package org.pritetix.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pritetix.common.PlayInfo;

/**
 * Article reads and favourite writes through the Provider.
 */
public class ArticleOperations {

	/**
	 * Both article tables, so the file sweeps cover live and favourite rows alike.
	 */
	private static final Uri[] ALL = {Contract.Articles.CONTENT_URI, Contract.Articles.FAVORITE_CONTENT_URI};

	/** The newest article of the category, or null. */
	public static Contract$Article queryFirstArticle(ContentResolver cr, String categoryId) {
		// Sorting by pub_date descending makes moveToFirst land on the newest row.
		Cursor c = cr.query(Contract.Articles.buildCategoryUri(categoryId), null, null, null, "pub_date DESC");
		try {
			return c.moveToFirst() ? Contract.ArticleHelper.fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Copies the article row and its photo galleries into the favourites of the service.
	 */
	public static void insertFavoriteArticle(ContentResolver cr, String serviceCode, String categoryId, String articleId) {
		// Only Contract.Articles.COLUMNS are copied, so _id is not carried over, and
		// favoriteValues adds service and starred=1. A null result means the article row does not
		// exist, and nothing is written.
		ContentValues a = Contract.favoriteValues(cr, Contract.Articles.buildCategoryArticleUri(categoryId, articleId),
				Contract.Articles.COLUMNS, serviceCode);
		if (a == null)
			return;
		// A null content is stored as an empty string.
		if (a.getAsString("content") == null)
			a.put("content", "");
		cr.insert(Contract.Articles.buildFavoriteArticlesUri(serviceCode), a);
		Cursor m = cr.query(Contract.ArticleMultimedias.CONTENT_URI, Contract.Multimedias.PROJECTION, "article_id=?",
				new String[]{articleId}, null);
		try {
			while (m.moveToNext()) {
				ContentValues v = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(m, v);
				// Dropping _id lets the favourite table assign its own row id instead of reusing
				// the live one.
				v.remove("_id");
				v.put("service", serviceCode);
				cr.insert(Contract.Multimedias.buildFavoriteMultimediasUri(serviceCode), v);
				ContentValues link = new ContentValues();
				link.put("article_id", articleId);
				link.put("multimedia_id", v.getAsString("multimedia_id"));
				// The link row ties the favourite article to the copied multimedia by their ids
				// and is written after that multimedia row exists.
				cr.insert(Contract.ArticleMultimedias.FAVORITE_CONTENT_URI, link);
			}
		} finally {
			m.close();
		}
	}

	/**
	 * Sets starred to 1 or 0 on the favourite row addressed by service and article id.
	 */
	public static void updateFavoriteArticle(ContentResolver cr, String serviceCode, String categoryId, String articleId,
			boolean starred) {
		ContentValues v = new ContentValues();
		v.put("starred", starred ? 1 : 0);
		cr.update(Contract.Articles.buildFavoriteArticleUri(serviceCode, articleId), v, null, null);
	}

	public static void deleteFavoriteArticle(ContentResolver cr, String serviceCode, String categoryId, String articleId) {
		cr.delete(Contract.Articles.buildFavoriteArticleUri(serviceCode, articleId), null, null);
		// Link rows are removed by article id alone, with no service in the selection.
		cr.delete(Contract.ArticleMultimedias.FAVORITE_CONTENT_URI, "article_id=?", new String[]{articleId});
	}

	public static List<PlayInfo> queryAudioForArticle(ContentResolver cr, String articleId, boolean isFavorite) {
		return audio(cr, isFavorite, "article_id=?", articleId);
	}

	public static List<PlayInfo> queryAudioForCategory(ContentResolver cr, String categoryId, boolean isFavorite) {
		return audio(cr, isFavorite, "category_id=?", categoryId);
	}

	public static List<PlayInfo> queryAudio(ContentResolver cr, String serviceCode, boolean isFavorite) {
		return audio(cr, isFavorite, "service=?", serviceCode);
	}

	/** The audio of the matching articles, newest article first. */
	private static List<PlayInfo> audio(ContentResolver cr, boolean isFavorite, String selection, String arg) {
		List<PlayInfo> list = new ArrayList<>();
		Cursor c = cr.query(isFavorite ? Contract.Articles.FAVORITE_CONTENT_URI : Contract.Articles.CONTENT_URI,
				Contract.Articles.COLUMNS, selection + " AND audios IS NOT NULL", new String[]{arg}, "pub_date DESC");
		try {
			while (c.moveToNext()) {
				Contract$Article a = Contract.ArticleHelper.fromCursor(c);
				for (Media m : a.audios.getMedias())
					list.add(PlayInfo.newArticleAudio(a, m, isFavorite));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static Collection<String> queryImageFiles(ContentResolver cr) {
		return Contract.queryFiles(cr, ALL, new String[]{"image_file", "image_original_file"}, "article_images",
				"full_images");
	}

	public static Collection<String> queryVideoFiles(ContentResolver cr) {
		return Contract.queryFiles(cr, ALL, new String[0], "videos");
	}

	public static Collection<String> queryAudioFiles(ContentResolver cr) {
		return Contract.queryFiles(cr, ALL, new String[0], "audios");
	}
}
