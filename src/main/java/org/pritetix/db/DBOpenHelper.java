/*
 * Creates the content provider's SQLite database in a single pass at version 1. Most content kinds
 * have a cache table that syncs refill and a favourite_ table with the same columns. Favourites
 * are unique per service, so they are kept apart from the cache tables that a service change
 * clears. The two views join link rows to their multimedia rows, giving each multimedia row with
 * the article it belongs to.
 */
package org.pritetix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Provider's schema: the tables and views that Provider.Tables names.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Shared prefix for every table. The _id column is what Android's cursor adapters expect as
	 * the row id.
	 */
	private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
	/**
	 * The column lists are shared so each cache table and its favourite table stay identical; a
	 * column added here appears in both.
	 */
	private static final String ARTICLE = "article_id TEXT NOT NULL, category_id TEXT, service TEXT, title TEXT, "
			+ "url TEXT, authors TEXT, pub_date INTEGER, updated INTEGER, rtl INTEGER, content TEXT, image_url TEXT, "
			+ "image_file TEXT, image_original_url TEXT, image_original_file TEXT, image_title TEXT, videos TEXT, "
			+ "audios TEXT, article_images TEXT, full_images TEXT";
	private static final String MULTIMEDIA = "multimedia_id TEXT NOT NULL, type INTEGER, service TEXT, title TEXT, "
			+ "rtl INTEGER, video TEXT, photogallery TEXT, photogallery_thumbnails TEXT";
	private static final String PROGRAM = "program_id TEXT NOT NULL, service TEXT, title TEXT, description TEXT, "
			+ "url TEXT, file TEXT, time_from INTEGER NOT NULL, time_to INTEGER, rtl INTEGER";
	private static final String CLIP = "clip_id TEXT NOT NULL, title TEXT, url TEXT, file TEXT";

	/**
	 * The statements run in array order. The article table is unique per category and article id,
	 * so one article can sit in several categories. favorite_article_multimedia replaces a row on
	 * conflict, whereas article_multimedia rejects duplicates.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE category (" + ID + "category_id TEXT NOT NULL UNIQUE, title TEXT)",
			"CREATE TABLE article (" + ID + ARTICLE + ", UNIQUE (category_id, article_id))",
			"CREATE TABLE favorite_article (" + ID + ARTICLE
					+ ", starred INTEGER NOT NULL DEFAULT 1, UNIQUE (service, article_id))",
			"CREATE TABLE multimedia (" + ID + MULTIMEDIA + ", UNIQUE (multimedia_id))",
			"CREATE TABLE favorite_multimedia (" + ID + MULTIMEDIA + ", UNIQUE (service, multimedia_id))",
			"CREATE TABLE article_multimedia (" + ID
					+ "article_id TEXT NOT NULL, multimedia_id TEXT NOT NULL, UNIQUE (article_id, multimedia_id))",
			"CREATE TABLE favorite_article_multimedia (" + ID + "article_id TEXT NOT NULL, multimedia_id TEXT NOT NULL, "
					+ "UNIQUE (article_id, multimedia_id) ON CONFLICT REPLACE)",
			"CREATE VIEW v_article_multimedia AS SELECT multimedia.*, article_multimedia.article_id AS article_id "
					+ "FROM article_multimedia JOIN multimedia ON multimedia.multimedia_id=article_multimedia.multimedia_id",
			"CREATE VIEW v_favorite_article_multimedia AS SELECT favorite_multimedia.*, "
					+ "favorite_article_multimedia.article_id AS article_id FROM favorite_article_multimedia JOIN "
					+ "favorite_multimedia ON favorite_multimedia.multimedia_id=favorite_article_multimedia.multimedia_id",
			"CREATE TABLE program (" + ID + PROGRAM + ")",
			"CREATE TABLE favorite_program (" + ID + PROGRAM
					+ ", starred INTEGER NOT NULL DEFAULT 1, UNIQUE (service, program_id))",
			"CREATE TABLE alarm (" + ID
					+ "program_id TEXT NOT NULL, program_time INTEGER, alarm_time INTEGER, alarm_title TEXT)",
			"CREATE TABLE clip (" + ID + CLIP + ", UNIQUE (clip_id))",
			"CREATE TABLE favorite_clip (" + ID + "service TEXT NOT NULL, " + CLIP + ", UNIQUE (service, clip_id))",
			"CREATE TABLE records (" + ID + "title TEXT, file TEXT)",
			"CREATE TABLE widget (" + ID + "widget_id TEXT NOT NULL UNIQUE)",
			"CREATE TABLE widget_category (" + ID
					+ "widget_id TEXT NOT NULL, category_id TEXT NOT NULL, UNIQUE (widget_id, category_id))",
			"CREATE TABLE related_stories (" + ID + "story_id TEXT NOT NULL, article_id TEXT NOT NULL, title TEXT, "
					+ "image_url TEXT, UNIQUE (story_id, article_id))"};

	public DBOpenHelper(Context context) {
		// Opens the file news.db at schema version 1. onCreate runs only when the file does not
		// exist yet.
		super(context, "news.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper already runs onCreate inside a transaction, so a failing statement
		// rolls back the whole schema.
		for (String sql : SCHEMA)
			db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only schema so far
	}
}
