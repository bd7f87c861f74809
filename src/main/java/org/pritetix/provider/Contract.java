/*
 * Central map of the provider's URIs and columns, plus the cursor helpers the operation classes
 * share. Every URI is built by uri() under one authority. Each nested class pairs builders with
 * getters that read the same path positions back, so a builder and its getter must change
 * together. The str, lng and bool readers tolerate absent columns, which lets one fromCursor serve
 * projections with and without starred or counts. queryFiles and favoriteValues are the shared
 * query steps behind the file sweeps and favourite copies in ArticleOperations and ClipOperations.
 */
package org.pritetix.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * URIs and columns of the content provider (authority gov.bbg.voa.news). "seg n" below is
 * uri.getPathSegments().get(n).
 */
public class Contract {

	public static final String AUTHORITY = "gov.bbg.voa.news";

	static Uri uri(String... segments) {
		Uri.Builder b = new Uri.Builder().scheme("content").authority(AUTHORITY);
		// appendPath encodes each segment, and String.valueOf turns a null id into the text null,
		// so uri("clips", null) gives clips/null rather than failing.
		for (String s : segments)
			b.appendPath(String.valueOf(s));
		return b.build();
	}

	static String seg(Uri uri, int n) {
		// Segments count from 0 after the authority: in articles/categories/7/42, seg 2 is 7, and
		// a shorter path throws IndexOutOfBoundsException.
		return uri.getPathSegments().get(n);
	}

	// cursor readers; a column missing from the cursor reads as null / 0 / false
	static String str(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		// getColumnIndex gives -1 for a column the projection lacks, which reads as null here.
		return i < 0 ? null : c.getString(i);
	}

	static long lng(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? 0 : c.getLong(i);
	}

	static boolean bool(Cursor c, String column) {
		// Any non-zero value is true, and an absent column gives false.
		return lng(c, column) != 0;
	}

	/**
	 * The local file names in the given columns of every row of the given URIs: plain columns
	 * hold one name, list columns a MediaList text.
	 */
	static Set<String> queryFiles(ContentResolver cr, Uri[] uris, String[] plain, String... lists) {
		// A set, so a file named in several rows or in both tables appears once.
		Set<String> files = new HashSet<>();
		for (Uri uri : uris) {
			// A null projection reads all columns, so every named column can be found by str.
			Cursor c = cr.query(uri, null, null, null, null);
			try {
				while (c.moveToNext()) {
					for (String column : plain)
						if (str(c, column) != null)
							files.add(str(c, column));
					for (String column : lists) {
						// An absent column reaches fromString as null. A null result is skipped,
						// and so are media with no local file.
						MediaList list = MediaList.fromString(str(c, column));
						if (list != null)
							for (Media m : list.getMedias())
								if (m.file != null)
									files.add(m.file);
					}
				}
			} finally {
				c.close();
			}
		}
		return files;
	}

	/** The first row of uri as values for a favourite of the service (starred), or null. */
	static ContentValues favoriteValues(ContentResolver cr, Uri uri, String[] columns, String serviceCode) {
		// Only the first row is used, and the cursor is closed even on the early null return.
		Cursor c = cr.query(uri, columns, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			ContentValues v = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, v);
			// service is replaced by the target service, and starred=1 marks the copy as a
			// favourite.
			v.put("service", serviceCode);
			v.put("starred", 1);
			return v;
		} finally {
			c.close();
		}
	}

	/**
	 * categories/<id>, with the id at seg 1, unlike Articles, where the category sits at seg 2.
	 */
	public static class Categories {
		public static final Uri CONTENT_URI = uri("categories");

		public static Uri buildCategoryUri(String categoryId) {
			return uri("categories", categoryId);
		}

		public static String getCategoryId(Uri uri) {
			return seg(uri, 1);
		}
	}

	public static class Articles {
		/**
		 * Live forms are articles, articles/<id> and articles/categories/<c>[/<a>]; favourite
		 * forms are favarticles/<service>[/<id>].
		 */
		public static final Uri CONTENT_URI = uri("articles");
		public static final Uri FAVORITE_CONTENT_URI = uri("favarticles");

		/** The real columns that table article and table favorite_article share. */
		public static final String[] COLUMNS = {"article_id", "category_id", "service", "title", "url", "authors",
				"pub_date", "updated", "rtl", "content", "image_url", "image_file", "image_original_url",
				"image_original_file", "image_title", "videos", "audios", "article_images", "full_images"};

		/**
		 * COLUMNS plus _id, starred and photogalleries_count, which ArticleHelper.fromCursor also
		 * reads.
		 */
		public static final String[] PROJECTION = {"_id", "article_id", "category_id", "service", "title", "url",
				"authors", "pub_date", "updated", "rtl", "content", "image_url", "image_file", "image_original_url",
				"image_original_file", "image_title", "videos", "audios", "article_images", "full_images", "starred",
				"photogalleries_count"};

		public static Uri buildCategoryUri(String categoryId) {
			return uri("articles", "categories", categoryId);
		}

		public static Uri buildCategoryArticleUri(String categoryId, String articleId) {
			return uri("articles", "categories", categoryId, articleId);
		}

		public static Uri buildArticleUri(String articleId) {
			return uri("articles", articleId);
		}

		public static Uri buildFavoriteArticlesUri(String service) {
			return uri("favarticles", service);
		}

		public static Uri buildFavoriteArticleUri(String service, String articleId) {
			return uri("favarticles", service, articleId);
		}

		public static String getCategoryId(Uri uri) {
			// Only valid on articles/categories/<c>/..., where seg 1 is the word categories.
			return seg(uri, 2);
		}

		public static String getArticleId(Uri uri) {
			// Takes the last segment, so it works for articles/<a>, articles/categories/<c>/<a>
			// and favarticles/<s>/<a> alike.
			return uri.getLastPathSegment();
		}

		public static String getService(Uri uri) {
			// Meaningful on favarticles URIs, where seg 1 is the service.
			return seg(uri, 1);
		}
	}

	public static class ArticleHelper {

		/** Values of the real article columns. */
		public static ContentValues toContentValues(Contract$Article a) {
			ContentValues v = new ContentValues();
			v.put("article_id", a.articleId);
			v.put("category_id", a.categoryId);
			v.put("service", a.service);
			v.put("title", a.title);
			v.put("url", a.url);
			v.put("authors", a.authors);
			// A null date stays NULL in the row; otherwise it is stored as epoch milliseconds.
			v.put("pub_date", a.publicationDate == null ? null : a.publicationDate.getTime());
			v.put("updated", a.lastUpdatedDate);
			v.put("rtl", a.rtl ? 1 : 0);
			v.put("content", a.content);
			v.put("image_url", a.imageUrl);
			v.put("image_file", a.imageFile);
			v.put("image_original_url", a.imageOriginalUrl);
			v.put("image_original_file", a.imageOriginalFile);
			v.put("image_title", a.imageTitle);
			// Media lists are stored as MediaList text and parsed back by MediaList.fromString in
			// fromCursor.
			v.put("videos", a.videos == null ? null : a.videos.toString());
			v.put("audios", a.audios == null ? null : a.audios.toString());
			v.put("article_images", a.articleImages == null ? null : a.articleImages.toString());
			v.put("full_images", a.fullImages == null ? null : a.fullImages.toString());
			return v;
		}

		public static Contract$Article fromCursor(Cursor c) {
			Contract$Article a = new Contract$Article();
			a.articleId = str(c, "article_id");
			a.categoryId = str(c, "category_id");
			a.service = str(c, "service");
			a.title = str(c, "title");
			a.url = str(c, "url");
			a.authors = str(c, "authors");
			// A pub_date that str reads as null gives a null Date, not a Date at epoch 0.
			a.publicationDate = str(c, "pub_date") == null ? null : new Date(lng(c, "pub_date"));
			a.lastUpdatedDate = lng(c, "updated");
			a.rtl = bool(c, "rtl");
			a.content = str(c, "content");
			a.imageUrl = str(c, "image_url");
			a.imageFile = str(c, "image_file");
			a.imageOriginalUrl = str(c, "image_original_url");
			a.imageOriginalFile = str(c, "image_original_file");
			a.imageTitle = str(c, "image_title");
			a.videos = MediaList.fromString(str(c, "videos"));
			a.audios = MediaList.fromString(str(c, "audios"));
			a.articleImages = MediaList.fromString(str(c, "article_images"));
			a.fullImages = MediaList.fromString(str(c, "full_images"));
			// starred and photogalleries_count come only with queries that include them; otherwise
			// they read as false and 0.
			a.starred = bool(c, "starred");
			a.photogalleriesCount = (int) lng(c, "photogalleries_count");
			return a;
		}
	}

	public static class Multimedias {
		/**
		 * multimedia/<id> and favmultimedia/<service>[/<id>]; getService and getMultimediaId read
		 * those positions.
		 */
		public static final Uri CONTENT_URI = uri("multimedia");
		public static final Uri FAVORITE_CONTENT_URI = uri("favmultimedia");

		/** "video" holds a one-item MediaList text, the galleries a MediaList text each. */
		public static final String[] PROJECTION = {"_id", "multimedia_id", "type", "service", "title", "rtl", "video",
				"photogallery", "photogallery_thumbnails"};

		public static Uri buildMultimediaUri(String multimediaId) {
			return uri("multimedia", multimediaId);
		}

		public static Uri buildFavoriteMultimediasUri(String service) {
			return uri("favmultimedia", service);
		}

		public static Uri buildFavoriteMultimediaUri(String service, String multimediaId) {
			return uri("favmultimedia", service, multimediaId);
		}

		public static String getService(Uri uri) {
			return seg(uri, 1);
		}

		public static String getMultimediaId(Uri uri) {
			return uri.getLastPathSegment();
		}
	}

	public static class ArticleMultimedias {
		/** Reads give the multimedia columns plus article_id. */
		public static final Uri CONTENT_URI = uri("articlemultimedia");
		public static final Uri FAVORITE_CONTENT_URI = uri("favarticlemultimedia");

		/**
		 * The path is articlemultimedia/<article>/<multimedia>, and the favourite link URI carries
		 * no service.
		 */
		public static Uri buildArticleMultimediaUri(String articleId, String multimediaId) {
			return uri("articlemultimedia", articleId, multimediaId);
		}

		public static Uri buildFavoriteArticleMultimediaUri(String articleId, String multimediaId) {
			return uri("favarticlemultimedia", articleId, multimediaId);
		}
	}

	public static class Programs {
		public static final Uri CONTENT_URI = uri("programs");
		public static final Uri FAVORITE_CONTENT_URI = uri("favprograms");

		public static final String[] PROJECTION = {"_id", "program_id", "service", "title", "description", "url",
				"file", "time_from", "time_to", "rtl", "starred", "notification"};

		public static long getDate(Uri uri) {
			// Parses seg 2 of programs/date/<ms>, the form buildProgramsDateUri makes; other text
			// throws NumberFormatException.
			return Long.parseLong(seg(uri, 2));
		}

		public static Uri buildProgramsDateUri(long date) {
			return uri("programs", "date", Long.toString(date));
		}

		public static Uri buildProgramUri(String programId) {
			return uri("programs", programId);
		}

		public static Uri buildFavoriteProgramsUri(String service) {
			return uri("favprograms", service);
		}

		public static Uri buildFavoriteProgramUri(String service, String programId) {
			return uri("favprograms", service, programId);
		}

		public static String getService(Uri uri) {
			return seg(uri, 1);
		}

		public static String getProgramId(Uri uri) {
			// Takes the last segment, which matches both programs/<id> and favprograms/<s>/<id>.
			return uri.getLastPathSegment();
		}
	}

	public static class Clips {
		/**
		 * clips/<id> and favclips/<service>[/<id>], read back by getService and getClipId.
		 */
		public static final Uri CONTENT_URI = uri("clips");
		public static final Uri FAVORITE_CONTENT_URI = uri("favclips");

		public static final String[] PROJECTION = {"_id", "clip_id", "title", "url", "file"};

		public static Uri buildClipUri(String clipId) {
			return uri("clips", clipId);
		}

		public static Uri buildFavoriteClipsUri(String service) {
			return uri("favclips", service);
		}

		public static Uri buildFavoriteClipUri(String service, String clipId) {
			return uri("favclips", service, clipId);
		}

		public static String getService(Uri uri) {
			return seg(uri, 1);
		}

		public static String getClipId(Uri uri) {
			return uri.getLastPathSegment();
		}
	}

	public static class AudioRecords {
		public static Uri buildAudioRecordUri(long rowId) {
			// audiorecords/<row id>; getAudioRecordId returns that id as text.
			return uri("audiorecords", Long.toString(rowId));
		}

		public static String getAudioRecordId(Uri uri) {
			return seg(uri, 1);
		}
	}

	public static class Widgets {
		public static Uri buildWidgetUri(String widgetId) {
			// Widget ids are strings here, unlike the numeric row ids of alarms and audio records.
			return uri("widgets", widgetId);
		}

		/** seg 1 of widgets/<w> and of widgetcategory/<w>. */
		public static String getWidgetId(Uri uri) {
			return seg(uri, 1);
		}
	}

	public static class RelatedStories {
		public static Uri buildRelatedStoriesUri(String storyId) {
			// relatedstories/<id>; getRelatedStoriesId returns seg 1 unchanged.
			return uri("relatedstories", storyId);
		}

		public static String getRelatedStoriesId(Uri uri) {
			return seg(uri, 1);
		}
	}
}
