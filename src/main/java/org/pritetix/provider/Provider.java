/*
 * Stores and serves the app's categories, articles, multimedia, programs, clips, alarms, audio
 * records, favorites, widgets and related stories in a local SQLite database, addressed by content
 * URIs that a static UriMatcher turns into integer codes. Each of insert, delete, update and query
 * gets the database from the helper made in onCreate and switches on that code to choose a table
 * and a filter, mostly through SelectionBuilder. It runs the statement and calls notifyChange so
 * that observers of the URI reload. query can also fill gaps: a missing article or an empty
 * program day starts a blocking network download, its rows are written back through insert
 * (directly for articles, through applyBatch for programs), and the query is then run again.
 * applyBatch runs a list of operations in one transaction, so a downloaded day of programs is
 * stored completely or not at all.
 */
package org.pritetix.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.common.Stoppable;
import org.pritetix.db.DBOpenHelper;
import org.pritetix.io.feed.ArticleHandler;
import org.pritetix.io.feed.FeedDownloader;
import org.pritetix.io.feed.ProgramHandler;
import org.pritetix.util.DateUtil;
import org.pritetix.util.FavoriteArticleContentUrlConverter;
import org.pritetix.util.db.SelectionBuilder;
import org.pritetix.util.io.HttpUtil;

import unnamed.WidgetCategories;

public class Provider extends ContentProvider {

    /**
     * One converter per provider instance. Only the favorite-article branch of insert uses it, to
     * rewrite the content column before the row is written.
     */
    private FavoriteArticleContentUrlConverter urlConverter = new FavoriteArticleContentUrlConverter();

    /**
     * Match codes returned by uriMatcher. Each resource has its own block of a hundred: the base
     * value is the whole collection and higher values are narrower paths, for example 200 for all
     * articles and 203 for one article inside a category. The numbers are only used as switch
     * labels and are never written to the database.
     */
    private static final int CATEGORIES = 100;
    private static final int CATEGORIES_ID = 101;
    private static final int ARTICLES = 200;
    private static final int ARTICLES_ID = 201;
    private static final int ARTICLES_FROM_CATEGORY_ID = 202;
    private static final int ARTICLES_FROM_CATEGORY_ID_AND_ID = 203;

    private static final int MULTIMEDIAS = 300;
    private static final int MULTIMEDIAS_ID = 301;
    private static final int ARTICLES_MULTIMEDIAS = 350;

    private static final int PROGRAMS = 400;
    private static final int PROGRAMS_ID = 401;
    private static final int PROGRAMS_FROM_DATE = 402;

    private static final int CLIPS = 500;
    private static final int CLIPS_ID = 501;

    private static final int ALARMS = 700;
    private static final int ALARMS_ID = 701;

    private static final int AUDIO_RECORDS = 800;
    private static final int AUDIO_RECORDS_ID = 801;

    /**
     * Each favorite family follows the same pattern: the base code is the whole table, base plus
     * one is filtered by service, and base plus two is filtered by service and item id.
     */
    private static final int FAVORITE_ARTICLES = 910;
    private static final int FAVORITE_ARTICLES_CID = 911; // by service code
    private static final int FAVORITE_ARTICLES_CID_AND_ID = 912;

    private static final int FAVORITE_MULTIMEDIAS = 920;
    private static final int FAVORITE_MULTIMEDIAS_CID = 921; // by service code
    private static final int FAVORITE_MULTIMEDIAS_CID_AND_ID = 922;

    private static final int FAVORITE_ARTICLES_MULTIMEDIAS = 930;

    private static final int FAVORITE_PROGRAMS = 940;
    private static final int FAVORITE_PROGRAMS_CID = 941; // by service code
    private static final int FAVORITE_PROGRAMS_CID_AND_ID = 942;

    private static final int FAVORITE_CLIPS = 950;
    private static final int FAVORITE_CLIPS_CID = 951; // by service code
    private static final int FAVORITE_CLIPS_CID_AND_ID = 952;

    /**
     * Widgets and related stories share the thousand block. Related stories continue at 1004 and
     * 1005, after the widget-category codes.
     */
    private static final int WIDGETS = 1000;
    private static final int WIDGETS_ID = 1001;
    private static final int WIDGET_CATEGORIES = 1002;
    private static final int WIDGET_CATEGORIES_ID = 1003;

    private static final int RELATED_STORIES = 1004;
    private static final int RELATED_STORIES_ID = 1005;

    /**
     * Assigned in onCreate. Every insert, delete, update, query and applyBatch call gets its
     * database from this helper, so none of them can run before onCreate has run.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Built once in the static block and shared by all instances. Unknown paths give
     * UriMatcher.NO_MATCH, which reaches the default of each method's switch and throws
     * UnsupportedOperationException.
     */
    private static final UriMatcher uriMatcher;

    static {
        // NO_MATCH becomes the code of the root node, so a URI with no registered path resolves to
        // -1.
        UriMatcher m = new UriMatcher(UriMatcher.NO_MATCH);

        // All registered paths share this literal authority. A URI with any other authority never
        // matches and fails in every method.
        String auth = "gov.bbg.voa.news";

        m.addURI(auth, "categories", CATEGORIES);
        m.addURI(auth, "categories/*", CATEGORIES_ID);

        m.addURI(auth,
                "articles/categories/*/*",
                ARTICLES_FROM_CATEGORY_ID_AND_ID);

        m.addURI(auth,
                "articles/categories/*",
                ARTICLES_FROM_CATEGORY_ID);

        m.addURI(auth, "articles/*", ARTICLES_ID);

        m.addURI(auth, "articles", ARTICLES);

        m.addURI(auth, "multimedia", MULTIMEDIAS);
        m.addURI(auth, "multimedia/*", MULTIMEDIAS_ID);

        m.addURI(auth, "articlemultimedia", ARTICLES_MULTIMEDIAS);

        m.addURI(auth, "programs", PROGRAMS);
        m.addURI(auth, "programs/date/*", PROGRAMS_FROM_DATE);
        m.addURI(auth, "programs/*", PROGRAMS_ID);

        m.addURI(auth, "clips", CLIPS);
        m.addURI(auth, "clips/*", CLIPS_ID);

        m.addURI(auth, "alarms", ALARMS);
        m.addURI(auth, "alarms/*", ALARMS_ID);

        m.addURI(auth, "audiorecords", AUDIO_RECORDS);
        m.addURI(auth, "audiorecords/*", AUDIO_RECORDS_ID);

        // Favorite paths take one or two more segments. As the delete, update and query branches
        // show, the first is read back as the service and the second as the item id.
        m.addURI(auth, "favarticles", FAVORITE_ARTICLES);
        m.addURI(auth, "favarticles/*", FAVORITE_ARTICLES_CID);
        m.addURI(auth, "favarticles/*/*", FAVORITE_ARTICLES_CID_AND_ID);

        m.addURI(auth, "favmultimedia", FAVORITE_MULTIMEDIAS);
        m.addURI(auth, "favmultimedia/*", FAVORITE_MULTIMEDIAS_CID);
        m.addURI(auth, "favmultimedia/*/*", FAVORITE_MULTIMEDIAS_CID_AND_ID );

        m.addURI(auth, "favarticlemultimedia/", FAVORITE_ARTICLES_MULTIMEDIAS);

        m.addURI(auth, "favprograms", FAVORITE_PROGRAMS);
        m.addURI(auth, "favprograms/*", FAVORITE_PROGRAMS_CID);
        m.addURI(auth, "favprograms/*/*", FAVORITE_PROGRAMS_CID_AND_ID);

        m.addURI(auth, "favclips", FAVORITE_CLIPS);
        m.addURI(auth, "favclips/*", FAVORITE_CLIPS_CID);
        m.addURI(auth, "favclips/*/*", FAVORITE_CLIPS_CID_AND_ID);

        m.addURI(auth, "widgets", WIDGETS);
        m.addURI(auth, "widgets/*", WIDGETS_ID);

        m.addURI(auth, "widgetcategory", WIDGET_CATEGORIES);
        m.addURI(auth, "widgetcategory/*", WIDGET_CATEGORIES_ID);

        m.addURI(auth, "relatedstories", RELATED_STORIES);
        m.addURI(auth, "relatedstories/*", RELATED_STORIES_ID);

        uriMatcher = m;
    }

    /**
     * Only builds the helper. SQLiteOpenHelper opens the database file on the first
     * getWritableDatabase or getReadableDatabase call in the methods below, not here. Returning
     * true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DBOpenHelper(getContext());

        return true;
    }

    /**
     * Maps each match code to a MIME type: the vnd.android.cursor.dir prefix where the code
     * addresses a set of rows, and vnd.android.cursor.item where it addresses a single row.
     * Favorite codes reuse the subtype of the matching non-favorite resource, so a favorite
     * article and a feed article report the same type.
     */
    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);

        switch (match) {
            case CATEGORIES:
                return "vnd.android.cursor.dir/vnd.pritetix.category";

            case CATEGORIES_ID:
                return "vnd.android.cursor.item/vnd.pritetix.category";

            // A category plus an article id names one article, so this is an item type; the
            // category-only path below is a dir type.
            case ARTICLES_FROM_CATEGORY_ID_AND_ID:
                return "vnd.android.cursor.item/vnd.pritetix.article";

            case ARTICLES_FROM_CATEGORY_ID:
                return "vnd.android.cursor.dir/vnd.pritetix.article";

            case ARTICLES_ID:
                return "vnd.android.cursor.item/vnd.pritetix.article";

            case ARTICLES:
                return "vnd.android.cursor.dir/vnd.pritetix.article";

            case ARTICLES_MULTIMEDIAS:
                return "vnd.android.cursor.dir/vnd.pritetix.articlemultimedia";

            case MULTIMEDIAS:
                return "vnd.android.cursor.dir/vnd.pritetix.multimedia";

            case MULTIMEDIAS_ID:
                return "vnd.android.cursor.item/vnd.pritetix.multimedia";

            case PROGRAMS:
                return "vnd.android.cursor.dir/vnd.pritetix.program";

            // A date path stands for a whole day's schedule, so it is a dir type like PROGRAMS.
            case PROGRAMS_FROM_DATE:
                return "vnd.android.cursor.dir/vnd.pritetix.program";

            case PROGRAMS_ID:
                return "vnd.android.cursor.item/vnd.pritetix.program";

            case CLIPS:
                return "vnd.android.cursor.dir/vnd.pritetix.clip";

            case CLIPS_ID:
                return "vnd.android.cursor.item/vnd.pritetix.clip";

            case ALARMS:
                return "vnd.android.cursor.dir/vnd.pritetix.alarm";

            case ALARMS_ID:
                return "vnd.android.cursor.item/vnd.pritetix.alarm";

            case AUDIO_RECORDS:
                return "vnd.android.cursor.dir/vnd.pritetix.audiorecord";

            case AUDIO_RECORDS_ID:
                return "vnd.android.cursor.item/vnd.pritetix.audiorecord";

            case FAVORITE_ARTICLES:
                return "vnd.android.cursor.dir/vnd.pritetix.article";

            case FAVORITE_ARTICLES_CID:
                return "vnd.android.cursor.dir/vnd.pritetix.article";

            case FAVORITE_ARTICLES_CID_AND_ID:
                return "vnd.android.cursor.item/vnd.pritetix.article";

            case FAVORITE_ARTICLES_MULTIMEDIAS:
                return "vnd.android.cursor.dir/vnd.pritetix.articlemultimedia";

            case FAVORITE_MULTIMEDIAS:
                return "vnd.android.cursor.dir/vnd.pritetix.multimedia";

            case FAVORITE_MULTIMEDIAS_CID:
                return "vnd.android.cursor.dir/vnd.pritetix.multimedia";

            case FAVORITE_MULTIMEDIAS_CID_AND_ID:
                return "vnd.android.cursor.item/vnd.pritetix.multimedia";

            case FAVORITE_PROGRAMS:
                return "vnd.android.cursor.dir/vnd.pritetix.program";

            case FAVORITE_PROGRAMS_CID:
                return "vnd.android.cursor.dir/vnd.pritetix.program";

            case FAVORITE_PROGRAMS_CID_AND_ID:
                return "vnd.android.cursor.item/vnd.pritetix.program";

            case FAVORITE_CLIPS:
                return "vnd.android.cursor.dir/vnd.pritetix.clip";

            case FAVORITE_CLIPS_CID:
                return "vnd.android.cursor.dir/vnd.pritetix.clip";

            case FAVORITE_CLIPS_CID_AND_ID:
                return "vnd.android.cursor.item/vnd.pritetix.clip";

            case WIDGETS:
                return "vnd.android.cursor.dir/vnd.pritetix.widget";

            case WIDGETS_ID:
                return "vnd.android.cursor.item/vnd.pritetix.widget";

            case WIDGET_CATEGORIES:
                return "vnd.android.cursor.dir/vnd.pritetix.widgetcategory";

            case WIDGET_CATEGORIES_ID:
                return "vnd.android.cursor.item/vnd.pritetix.widgetcategory";

            case RELATED_STORIES:
                return "vnd.android.cursor.dir/vnd.pritetix.relatedstories";

            case RELATED_STORIES_ID:
                return "vnd.android.cursor.item/vnd.pritetix.relatedstories";

            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }
    }

    /**
     * Each branch writes one row, notifies the given URI and returns a URI for the new row. That
     * URI is built from the inserted values, or from the generated row id for alarms and audio
     * records. Branches that use insertOrThrow raise an SQLException when a row breaks a table
     * constraint. Branches that use CONFLICT_REPLACE delete the clashing row and store the new
     * one, so inserting the same key again overwrites it. Codes without a branch here, such as
     * ARTICLES, PROGRAMS or CATEGORIES_ID, throw.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = uriMatcher.match(uri);

        switch (match) {
            case CATEGORIES: {
                db.insertOrThrow(Tables.CATEGORY, null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // The returned URI is built from values, so the caller must supply category_id; if
                // the key is absent, getAsString hands null to the builder.
                return Contract.Categories.buildCategoryUri(values.getAsString("category_id"));
            }

            case ARTICLES_FROM_CATEGORY_ID: {
                db.insertOrThrow(Tables.ARTICLE, null, values);

                // Read after the write, for the notification and the result. The returned URI
                // addresses the category's article list, not the new article.
                String categoryId = values.getAsString("category_id");

                getContext().getContentResolver().notifyChange(uri, null);
                // A second notification on the category's own URI, so observers of that category
                // also refresh when an article is added to it.
                getContext().getContentResolver().notifyChange(Contract.Categories.buildCategoryUri(categoryId), null);

                return Contract.Articles.buildCategoryUri(categoryId);
            }

            case ARTICLES_ID: {
                db.insertOrThrow(Tables.ARTICLE, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Articles.buildArticleUri(values.getAsString("article_id"));
            }

            case MULTIMEDIAS: {
                // A multimedia row is replaced on key conflict, so storing the same item again
                // updates it instead of failing.
                db.insertWithOnConflict(Tables.MULTIMEDIA, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Multimedias.buildMultimediaUri(values.getAsString("multimedia_id"));
            }

            case ARTICLES_MULTIMEDIAS: {
                db.insertOrThrow(Tables.ARTICLE_MULTIMEDIA, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.ArticleMultimedias.buildArticleMultimediaUri(values.getAsString("article_id"),
                        values.getAsString("multimedia_id"));
            }

            // The result URI is rebuilt from the date in the request URI, not from the row. Every
            // program that savePrograms stores for one day therefore returns the same URI.
            case PROGRAMS_FROM_DATE: {
                db.insertOrThrow(Tables.PROGRAM, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                long date = Contract.Programs.getDate(uri);
                return Contract.Programs.buildProgramsDateUri(date);
            }

            case CLIPS: {
                db.insertOrThrow(Tables.CLIP, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Clips.buildClipUri(values.getAsString("clip_id"));
            }

            case ALARMS: {
                // Alarms and audio records return a URI built from the SQLite row id that
                // insertOrThrow yields. delete, update and query later match that value against
                // _id.
                long id = db.insertOrThrow(Tables.ALARM, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract$Alarms.buildAlarmUri(id);
            }

            case AUDIO_RECORDS: {
                long id = db.insertOrThrow(Tables.RECORD, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.AudioRecords.buildAudioRecordUri(id);
            }

            case FAVORITE_ARTICLES_CID: {
                // The content column is replaced by urlConverter's result before the write.
                // values.put changes the caller's ContentValues object itself, so after the call
                // the caller holds the converted content.
                values.put("content", urlConverter.convert(values.getAsString("content")));

                // Favorite articles are replaced on conflict, so saving a favorite again
                // overwrites the stored copy.
                db.insertWithOnConflict(Tables.FAVORITE_ARTICLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Articles.buildFavoriteArticleUri(values.getAsString("service"),
                        values.getAsString("article_id"));
            }

            case FAVORITE_MULTIMEDIAS_CID: {
                db.insertWithOnConflict(Tables.FAVORITE_MULTIMEDIA, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Multimedias.buildFavoriteMultimediaUri(values.getAsString("service"),
                        values.getAsString("multimedia_id"));
            }

            case FAVORITE_ARTICLES_MULTIMEDIAS: {
                db.insertOrThrow(Tables.FAVORITE_ARTICLE_MULTIMEDIA, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.ArticleMultimedias.buildFavoriteArticleMultimediaUri(values.getAsString("article_id"),
                        values.getAsString("multimedia_id"));
            }

            case FAVORITE_PROGRAMS_CID: {
                // Favorite programs and clips use insertOrThrow. A row that breaks a table
                // constraint throws here, whereas the favorite article and favorite multimedia
                // branches replace the existing row.
                db.insertOrThrow(Tables.FAVORITE_PROGRAM, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Programs.buildFavoriteProgramUri(values.getAsString("service"),
                        values.getAsString("program_id"));
            }

            case FAVORITE_CLIPS_CID: {
                db.insertOrThrow(Tables.FAVORITE_CLIP, null, values);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Clips.buildFavoriteClipUri(values.getAsString("service"),
                        values.getAsString("clip_id"));
            }

            case WIDGET_CATEGORIES: {
                // widget_id is read before the write so that the widget's own URI can be notified
                // as well. Observers of a widget are told when its category list changes.
                String widgetId = values.getAsString("widget_id");

                db.insertWithOnConflict(Tables.WIDGET_CATEGORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                getContext().getContentResolver().notifyChange(uri, null);
                getContext().getContentResolver().notifyChange(Contract.Widgets.buildWidgetUri(widgetId), null);

                return WidgetCategories.buildWidgetCategoryUri(values.getAsString("widget_id"),
                        values.getAsString("category_id"));
            }

            // The collection path and the id path insert the same way. The id segment in the URI
            // is not read, and the returned URI is built from widget_id in values.
            case WIDGETS: // fall-through
            case WIDGETS_ID: {
                db.insertWithOnConflict(Tables.WIDGET, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.Widgets.buildWidgetUri(values.getAsString("widget_id"));
            }

            // As with widgets, the id segment is ignored and the returned URI uses story_id from
            // values. An existing story row with the same key is replaced.
            case RELATED_STORIES: // fall-through
            case RELATED_STORIES_ID: {
                db.insertWithOnConflict(Tables.RELATED_STORIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                getContext().getContentResolver().notifyChange(uri, null);

                return Contract.RelatedStories.buildRelatedStoriesUri(values.getAsString("story_id"));
            }

            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }
    }

    /**
     * Deletes rows and returns how many were removed. CATEGORIES has its own branch inside a
     * transaction. Every other supported code builds a SelectionBuilder from the URI, adds the
     * caller's selection, deletes and notifies the URI. Codes with no case, including ARTICLES,
     * ARTICLES_ID, CATEGORIES_ID, PROGRAMS_ID and WIDGETS, throw UnsupportedOperationException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int match = uriMatcher.match(uri);

        // The CATEGORIES branch adds two counts into this value, while the default branch
        // overwrites it with a single count.
        int affectedRows = 0;

        switch (match) {

            case CATEGORIES: {
                // Articles and categories are cleared in one transaction, so if either delete
                // fails both tables are left as they were.
                db.beginTransaction();

                try {
                    // Removes every article whose category_id is not "-70"; under SQL comparison
                    // rules, rows whose category_id is NULL also stay. The caller's selection and
                    // selectionArgs are ignored in this branch. The returned count adds article
                    // rows and category rows together: 12 articles and 3 categories give 15.
                    affectedRows += db.delete(Tables.ARTICLE, "category_id!=?", new String[]{"-70"});
                    affectedRows += db.delete(Tables.CATEGORY, null, null);

                    // The notifications are sent after the transaction is marked successful but
                    // before endTransaction commits it. If either delete throws, neither the
                    // success mark nor the notifications are reached.
                    db.setTransactionSuccessful();

                    getContext().getContentResolver().notifyChange(Contract.Articles.CONTENT_URI, null);
                    getContext().getContentResolver().notifyChange(Contract.Categories.CONTENT_URI, null);
                } finally {
                    db.endTransaction();
                }

                break;
            }

            default: {
                // The nested switch matches the URI a second time to choose the table and the
                // filter taken from the URI. The caller's selection is added afterwards, at the
                // where call.
                SelectionBuilder builder = new SelectionBuilder();

                switch (uriMatcher.match(uri)) {
                    case ARTICLES_FROM_CATEGORY_ID: {
                        builder.table(Tables.ARTICLE)
                                .whereEquals("category_id", Contract.Articles.getCategoryId(uri));
                        break;
                    }

                    // This and the other collection codes set no filter from the URI, so only the
                    // caller's selection limits which rows are deleted.
                    case Provider.MULTIMEDIAS: {
                        builder.table(Tables.MULTIMEDIA);
                        break;
                    }

                    case ARTICLES_MULTIMEDIAS: {
                        builder.table(Tables.ARTICLE_MULTIMEDIA);
                        break;
                    }

                    case PROGRAMS: {
                        builder.table(Tables.PROGRAM);
                        break;
                    }

                    case CLIPS: {
                        builder.table(Tables.CLIP);
                        break;
                    }

                    case Provider.ALARMS: {
                        builder.table(Tables.ALARM);
                        break;
                    }

                    // Alarm and audio-record ids are matched against _id, the row id returned by
                    // insert.
                    case Provider.ALARMS_ID: {
                        builder.table(Tables.ALARM)
                                .whereEquals("_id", Contract$Alarms.getAlarmId(uri));
                        break;
                    }

                    case Provider.AUDIO_RECORDS: {
                        builder.table(Tables.RECORD);
                        break;
                    }

                    case Provider.AUDIO_RECORDS_ID: {
                        builder.table(Tables.RECORD)
                                .whereEquals("_id", Contract.AudioRecords.getAudioRecordId(uri));
                        break;
                    }

                    // A URI with only a service removes that service's favorites that also pass
                    // the caller's selection.
                    case FAVORITE_ARTICLES_CID: {
                        builder.table(Tables.FAVORITE_ARTICLE)
                                .whereEquals("service", Contract.Articles.getService(uri));
                        break;
                    }

                    case Provider.FAVORITE_ARTICLES_CID_AND_ID: {
                        builder.table(Tables.FAVORITE_ARTICLE)
                                .whereEquals("service", Contract.Articles.getService(uri))
                                .whereEquals("article_id", Contract.Articles.getArticleId(uri));
                        break;
                    }

                    case Provider.FAVORITE_ARTICLES_MULTIMEDIAS: {
                        builder.table(Tables.FAVORITE_ARTICLE_MULTIMEDIA);
                        break;
                    }

                    case Provider.FAVORITE_MULTIMEDIAS_CID: {
                        builder.table(Tables.FAVORITE_MULTIMEDIA)
                                .whereEquals("service", Contract.Multimedias.getService(uri));
                        break;
                    }

                    case Provider.FAVORITE_MULTIMEDIAS_CID_AND_ID: {
                        builder.table(Tables.FAVORITE_MULTIMEDIA)
                                .whereEquals("service", Contract.Multimedias.getService(uri))
                                .whereEquals("multimedia_id", Contract.Multimedias.getMultimediaId(uri));
                        break;
                    }

                    case Provider.FAVORITE_PROGRAMS_CID: {
                        builder.table(Tables.FAVORITE_PROGRAM)
                                .whereEquals("service", Contract.Programs.getService(uri));
                        break;
                    }

                    case Provider.FAVORITE_PROGRAMS_CID_AND_ID: {
                        builder.table(Tables.FAVORITE_PROGRAM)
                                .whereEquals("service", Contract.Programs.getService(uri))
                                .whereEquals("program_id", Contract.Programs.getProgramId(uri));
                        break;
                    }

                    case Provider.FAVORITE_CLIPS_CID: {
                        builder.table(Tables.FAVORITE_CLIP)
                                .whereEquals("service", Contract.Clips.getService(uri));
                        break;
                    }

                    case Provider.FAVORITE_CLIPS_CID_AND_ID: {
                        builder.table(Tables.FAVORITE_CLIP)
                                .whereEquals("service", Contract.Clips.getService(uri))
                                .whereEquals("clip_id", Contract.Clips.getClipId(uri));
                        break;
                    }

                    case Provider.WIDGETS_ID: {
                        builder.table(Tables.WIDGET)
                                .whereEquals("widget_id", Contract.Widgets.getWidgetId(uri));
                        break;
                    }

                    case Provider.WIDGET_CATEGORIES: {
                        builder.table(Tables.WIDGET_CATEGORY);
                        break;
                    }

                    case Provider.WIDGET_CATEGORIES_ID: {
                        builder.table(Tables.WIDGET_CATEGORY)
                                .whereEquals("widget_id", Contract.Widgets.getWidgetId(uri));
                        break;
                    }

                    case Provider.RELATED_STORIES_ID: {
                        builder.table(Tables.RELATED_STORIES)
                                .whereEquals("story_id", Contract.RelatedStories.getRelatedStoriesId(uri));
                        break;
                    }

                    default: {
                        throw new UnsupportedOperationException("Unknown Uri: " + uri);
                    }
                }

                // Runs the delete with the URI filter and any caller selection. Only the URI that
                // was passed in is notified, not parent or related URIs.
                affectedRows = builder.where(selection, selectionArgs).delete(db);

                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
        }

        return affectedRows;
    }

    /**
     * Applies values to the rows the URI addresses and returns how many changed. The supported
     * codes are the single-item ones plus the service-wide favorite multimedia and favorite clip
     * codes; collection codes such as ARTICLES, PROGRAMS or WIDGETS throw. The URI is notified
     * even when no row changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        SelectionBuilder builder = new SelectionBuilder();

        switch (uriMatcher.match(uri)) {
            case CATEGORIES_ID: {
                builder.table(Tables.CATEGORY)
                        .whereEquals("category_id", Contract.Categories.getCategoryId(uri));
                break;
            }

            case MULTIMEDIAS_ID: {
                builder.table(Tables.MULTIMEDIA)
                        .whereEquals("multimedia_id", Contract.Multimedias.getMultimediaId(uri));
                break;
            }

            case PROGRAMS_ID: {
                builder.table(Tables.PROGRAM)
                        .whereEquals("program_id", Contract.Programs.getProgramId(uri));
                break;
            }

            case CLIPS_ID: {
                builder.table(Tables.CLIP)
                        .whereEquals("clip_id", Contract.Clips.getClipId(uri));
                break;
            }

            case Provider.ALARMS_ID: {
                builder.table(Tables.ALARM)
                        .whereEquals("_id", Contract$Alarms.getAlarmId(uri));
                break;
            }

            case Provider.AUDIO_RECORDS_ID: {
                builder.table(Tables.RECORD)
                        .whereEquals("_id", Contract.AudioRecords.getAudioRecordId(uri));
                break;
            }

            case FAVORITE_ARTICLES_CID_AND_ID: {
                builder.table(Tables.FAVORITE_ARTICLE)
                        .whereEquals("service", Contract.Articles.getService(uri))
                        .whereEquals("article_id", Contract.Articles.getArticleId(uri));
                break;
            }

            case FAVORITE_MULTIMEDIAS_CID: {
                builder.table(Tables.FAVORITE_MULTIMEDIA)
                        .whereEquals("service", Contract.Multimedias.getService(uri));
                break;
            }

            case FAVORITE_MULTIMEDIAS_CID_AND_ID: {
                builder.table(Tables.FAVORITE_MULTIMEDIA)
                        .whereEquals("service", Contract.Multimedias.getService(uri))
                        .whereEquals("multimedia_id", Contract.Multimedias.getMultimediaId(uri));
                break;
            }

            case FAVORITE_PROGRAMS_CID_AND_ID: {
                builder.table(Tables.FAVORITE_PROGRAM)
                        .whereEquals("service", Contract.Programs.getService(uri))
                        .whereEquals("program_id", Contract.Programs.getProgramId(uri));
                break;
            }

            case FAVORITE_CLIPS_CID: {
                builder.table(Tables.FAVORITE_CLIP)
                        .whereEquals("service", Contract.Programs.getService(uri))
                        .whereEquals("service", Contract.Clips.getService(uri));
                break;
            }

            case FAVORITE_CLIPS_CID_AND_ID: {
                builder.table(Tables.FAVORITE_CLIP)
                        .whereEquals("service", Contract.Clips.getService(uri))
                        .whereEquals("clip_id", Contract.Clips.getClipId(uri));

                break;
            }

            default: {
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }

        // The caller's selection and arguments are added after the URI filter, so both limit the
        // updated rows.
        int affectedRows = builder.where(selection, selectionArgs).update(db, values);

        getContext().getContentResolver().notifyChange(uri, null);

        return affectedRows;
    }

    /**
     * Returns a cursor for the URI. For ARTICLES_ID and PROGRAMS_FROM_DATE, when the local tables
     * hold no matching rows, it runs a network download on the calling thread, so the caller waits
     * until the download and the second query finish.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final int match = uriMatcher.match(uri);

        // Use the table's default projection when none is requested

        String[] validProjection = projection;

        // Only the article, multimedia, program and clip families get a default projection. For
        // every other code, such as CATEGORIES or FAVORITE_ARTICLES, a null projection is passed
        // on to SelectionBuilder unchanged.
        if (validProjection == null) {
            switch (match) {
                case ARTICLES:           // fall-through
                case ARTICLES_FROM_CATEGORY_ID: // fall-through
                case ARTICLES_FROM_CATEGORY_ID_AND_ID:
                case FAVORITE_ARTICLES_CID:
                case FAVORITE_ARTICLES_CID_AND_ID:
                    // clone gives each query its own array, so nothing done to it further down
                    // changes the shared PROJECTION constant.
                    validProjection = Contract.Articles.PROJECTION.clone();
                    break;

                case MULTIMEDIAS:        // fall-through
                case MULTIMEDIAS_ID:     // fall-through
                case FAVORITE_MULTIMEDIAS_CID:
                case FAVORITE_MULTIMEDIAS_CID_AND_ID:
                    validProjection = Contract.Multimedias.PROJECTION.clone();
                    break;

                case PROGRAMS:                // fall-through
                case PROGRAMS_ID:             // fall-through
                case PROGRAMS_FROM_DATE:      // fall-through
                case FAVORITE_PROGRAMS_CID:
                case FAVORITE_PROGRAMS_CID_AND_ID:
                    validProjection = Contract.Programs.PROJECTION.clone();
                    break;

                case CLIPS:            // fall-through
                case CLIPS_ID:         // fall-through
                case FAVORITE_CLIPS_CID:
                case FAVORITE_CLIPS_CID_AND_ID:
                    validProjection = Contract.Clips.PROJECTION.clone();
                    break;
            }
        }

        Cursor cursor;

        switch (match) {
            // ARTICLES_ID is not in the projection switch above, so validProjection still holds
            // the caller's value here, and the inline null check supplies the article projection.
            case ARTICLES_ID: {
                // starred is the number of favorite_article rows with this article_id, and
                // photogalleries_count is the number of linked article_multimedia rows. Both are
                // computed for each row by correlated subqueries: an article saved once as a
                // favorite with two galleries gives starred 1 and photogalleries_count 2.
                cursor = new SelectionBuilder()
                        .table(Tables.ARTICLE)
                        .map("starred", "(SELECT COUNT(favorite_article.article_id) FROM favorite_article WHERE favorite_article.article_id=article.article_id)")
                        .map("photogalleries_count", "(SELECT COUNT(1) FROM article_multimedia WHERE article_multimedia.article_id=article.article_id)")
                        .whereEquals("article_id", Contract.Articles.getArticleId(uri))
                        .query(db, validProjection == null ? Contract.Articles.PROJECTION.clone() : validProjection, sortOrder);
                // Only exactly one row counts as found. Zero rows, and equally two or more, move
                // on to the favorites table.
                if (cursor.getCount() != 1) {
                    cursor.close();

                    // not in the feed table: fall back to the favorites
                    cursor = new SelectionBuilder()
                            .table(Tables.FAVORITE_ARTICLE)
                            .map("photogalleries_count", "(SELECT COUNT(1) FROM favorite_article_multimedia WHERE favorite_article_multimedia.article_id=favorite_article.article_id)")
                            .whereEquals("article_id", Contract.Articles.getArticleId(uri))
                            .query(db, validProjection, sortOrder);
                    // Still not exactly one row: download the article and query the feed table
                    // again. Any failure in the download, whether network, parsing or insert, is
                    // logged and swallowed, so the caller gets whatever the final query finds,
                    // possibly an empty cursor.
                    if (cursor.getCount() != 1) {
                        cursor.close();
                        try {
                            // downloadArticle stores articles under category "-60". The query
                            // below filters only by article_id, so it finds the row whatever its
                            // category.
                            downloadArticle(Contract.Articles.getArticleId(uri));
                        } catch (Exception e) {
                            Log.e("Provider", e.getMessage(), e);
                        }

                        // The same query as the first attempt, run again after the download has
                        // written to the article table.
                        cursor = new SelectionBuilder()
                                .table(Tables.ARTICLE)
                                .whereEquals("article_id", Contract.Articles.getArticleId(uri))
                                .map("starred", "(SELECT COUNT(favorite_article.article_id) FROM favorite_article WHERE favorite_article.article_id=article.article_id)")
                                .map("photogalleries_count", "(SELECT COUNT(1) FROM article_multimedia WHERE article_multimedia.article_id=article.article_id)")
                                .query(db, validProjection == null ? Contract.Articles.PROJECTION.clone() : validProjection, sortOrder);
                    }
                }

                break;
            }

            // Loads one day of the schedule. The date from the URI is widened to the half-open
            // range from the start of its day up to the start of the next day, tested on
            // time_from. A program whose time_from equals dateFrom is included, but one starting
            // exactly at dateTo belongs to the following day.
            case PROGRAMS_FROM_DATE: {
                long date = Contract.Programs.getDate(uri);

                long dateFrom = DateUtil.startOfDate(date);
                long dateTo = DateUtil.addDays(dateFrom, 1);

                // The two bounds are bound as decimal strings of the long values, in the same
                // order as the two ? placeholders in the where clause.
                final String dayArgs[] = new String[]{
                        Long.toString(dateFrom),
                        Long.toString(dateTo)
                };

                SelectionBuilder builder = new SelectionBuilder();

                // Only the day range filters here; the caller's selection and selectionArgs are
                // not applied in this branch. starred counts favorite_program rows and
                // notification counts alarm rows that share the program_id.
                builder.table(Tables.PROGRAM)
                        .where("? <= time_from AND time_from < ?", dayArgs)
                        .map("starred", "(SELECT COUNT(*) FROM favorite_program WHERE favorite_program.program_id=program.program_id)")
                        .map("notification", "(SELECT COUNT(*) FROM alarm WHERE alarm.program_id=program.program_id)");

                cursor = builder.query(db, validProjection, sortOrder);

                // A day with no rows is treated as not yet fetched. A day that already has at
                // least one row is served from the table and is not downloaded again here.
                if (cursor.getCount() == 0) {
                    cursor.close();

                    // nothing stored for this day yet: download the schedule
                    try {
                        // The proxy choice comes from the app configuration. The HTTP client and
                        // the downloader exist only for this call.
                        HttpClient httpClient = HttpUtil.newHttpClient(getContext(), AppUtil.getCfg(getContext()).userProxyEnabled());

                        FeedDownloader downloader = new FeedDownloader<>(httpClient);

                        Cfg cfg = AppUtil.getCfg(getContext());

                        // The feed URL is the configured programs base followed by the date as
                        // formatted by DateUtil.toYMDString.
                        String url = cfg.urlPrograms() + DateUtil.toYMDString(date);

                        // The handler gets its own bounds, from the start of the day to
                        // DateUtil.endOfDate of that start. These are computed separately from
                        // dateTo above.
                        long dayStart = DateUtil.startOfDate(date);
                        long dayEnd = DateUtil.endOfDate(dayStart);

                        ProgramHandler handler = new ProgramHandler(Stoppable.DUMMY, cfg.serviceCode(),
                                cfg.serviceRtl(), cfg.dateFormatInput(), dayStart, dayEnd);

                        // Blocks until the gzip-encoded feed has been fetched and passed through
                        // the handler.
                        downloader.executeGetGzip(url, handler);

                        List<Contract$Program> programs = handler.getPrograms();
                        // Only a non-empty result is saved. savePrograms stores all the rows in
                        // one transaction, so one failing insert rolls back the whole day and the
                        // query below again finds nothing.
                        if (!programs.isEmpty())
                            savePrograms(programs, date);
                    } catch (Exception e) {
                        Log.e("Provider", e.getMessage(), e);
                    }

                    // The same builder is run again, so the second query uses the same day range
                    // and the same computed columns.
                    cursor = builder.query(db, validProjection, sortOrder);
                }

                // Registers the request URI on the cursor, so its observers learn of later
                // notifyChange calls on that URI.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);

                break;
            }

            // Plain table reads. The nested switch matches the URI again to choose the table, the
            // filters and the computed columns, and the caller's selection is applied last.
            default: {
                SelectionBuilder builder = new SelectionBuilder();

                switch (uriMatcher.match(uri)) {
                    // article_count is the number of stored articles carrying each category's
                    // category_id; a category with no articles shows 0.
                    case CATEGORIES: {
                        builder.table(Tables.CATEGORY)
                                .map("article_count", "(SELECT COUNT(article.article_id) FROM article WHERE article.category_id=category.category_id)");

                        break;
                    }

                    // The single-category form has no article_count mapping, unlike the list
                    // above.
                    case CATEGORIES_ID: {
                        builder.table(Tables.CATEGORY)
                                .whereEquals("category_id", Contract.Categories.getCategoryId(uri));

                        break;
                    }

                    case ARTICLES: {
                        builder.table(Tables.ARTICLE)
                                .map("starred", "(SELECT COUNT(favorite_article.article_id) FROM favorite_article WHERE favorite_article.article_id=article.article_id)")
                                .map("photogalleries_count", "(SELECT COUNT(1) FROM article_multimedia WHERE article_multimedia.article_id=article.article_id)");
                        break;
                    }

                    case ARTICLES_FROM_CATEGORY_ID_AND_ID: {
                        builder.table(Tables.ARTICLE)
                                .map("starred", "(SELECT COUNT(favorite_article.article_id) FROM favorite_article WHERE favorite_article.article_id=article.article_id)")
                                .map("photogalleries_count", "(SELECT COUNT(1) FROM article_multimedia WHERE article_multimedia.article_id=article.article_id)")
                                .whereEquals("category_id", Contract.Articles.getCategoryId(uri))
                                .whereEquals("article_id", Contract.Articles.getArticleId(uri));
                        break;
                    }

                    case ARTICLES_FROM_CATEGORY_ID: {
                        builder.table(Tables.ARTICLE)
                                .map("starred", "(SELECT COUNT(favorite_article.article_id) FROM favorite_article WHERE favorite_article.article_id=article.article_id)")
                                .map("photogalleries_count", "(SELECT COUNT(1) FROM article_multimedia WHERE article_multimedia.article_id=article.article_id)")
                        .whereEquals("category_id", Contract.Articles.getCategoryId(uri));
                        break;
                    }

                    case MULTIMEDIAS: {
                        builder.table(Tables.MULTIMEDIA)
                                .map("starred", "(SELECT COUNT(*) FROM favorite_multimedia WHERE favorite_multimedia.multimedia_id=multimedia.multimedia_id)");

                        break;
                    }

                    // Reads come from v_article_multimedia, while insert and delete use
                    // article_multimedia.
                    case ARTICLES_MULTIMEDIAS: {
                        builder.table(Provider.Tables.V_ARTICLE_MULTIMEDIA);
                        break;
                    }

                    case MULTIMEDIAS_ID: {
                        builder.table(Tables.MULTIMEDIA)
                                .whereEquals("multimedia_id", Contract.Multimedias.getMultimediaId(uri))
                                .map("starred", "(SELECT COUNT(*) FROM favorite_multimedia WHERE favorite_multimedia.multimedia_id=multimedia.multimedia_id)");

                        break;
                    }

                    case PROGRAMS: {
                        builder.table(Tables.PROGRAM)
                                .map("starred", "(SELECT COUNT(*) FROM favorite_program WHERE favorite_program.program_id=program.program_id)")
                                .map("notification", "(SELECT COUNT(*) FROM alarm WHERE alarm.program_id=program.program_id)");

                        break;
                    }

                    case PROGRAMS_ID: {
                        builder.table(Tables.PROGRAM)
                                .whereEquals("program_id", Contract.Programs.getProgramId(uri))
                                .map("starred", "(SELECT COUNT(*) FROM favorite_program WHERE favorite_program.program_id=program.program_id)")
                                .map("notification", "(SELECT COUNT(*) FROM alarm WHERE alarm.program_id=program.program_id)");

                        break;
                    }

                    case CLIPS: {
                        builder.table(Tables.CLIP)
                                .map("starred", "(SELECT COUNT(favorite_clip.clip_id) FROM favorite_clip WHERE favorite_clip.clip_id=clip.clip_id)");

                        break;
                    }

                    case CLIPS_ID: {
                        builder.table(Tables.CLIP)
                                .whereEquals("clip_id", Contract.Clips.getClipId(uri))
                                .map("starred", "(SELECT COUNT(favorite_clip.clip_id) FROM favorite_clip WHERE favorite_clip.clip_id=clip.clip_id)");

                        break;
                    }

                    case ALARMS: {
                        builder.table(Tables.ALARM);
                        break;
                    }

                    case ALARMS_ID: {
                        builder.table(Tables.ALARM)
                                .whereEquals("_id", Contract$Alarms.getAlarmId(uri));

                        break;
                    }

                    case AUDIO_RECORDS: {
                        builder.table(Tables.RECORD);
                        break;
                    }

                    case AUDIO_RECORDS_ID: {
                        builder.table(Tables.RECORD)
                                .whereEquals("_id", Contract.AudioRecords.getAudioRecordId(uri));

                        break;
                    }

                    // The unfiltered favorites list adds no computed columns; the service-filtered
                    // forms below add photogalleries_count from favorite_article_multimedia.
                    case FAVORITE_ARTICLES: {
                        builder.table(Tables.FAVORITE_ARTICLE);

                        break;
                    }

                    case FAVORITE_ARTICLES_CID: {
                        builder.table(Tables.FAVORITE_ARTICLE)
                                .map("photogalleries_count", "(SELECT COUNT(1) FROM favorite_article_multimedia WHERE favorite_article_multimedia.article_id=favorite_article.article_id)")
                                .whereEquals("service", Contract.Articles.getService(uri));

                        break;
                    }

                    case FAVORITE_ARTICLES_CID_AND_ID: {
                        builder.table(Provider.Tables.FAVORITE_ARTICLE)
                                .map("photogalleries_count", "(SELECT COUNT(1) FROM favorite_article_multimedia WHERE favorite_article_multimedia.article_id=favorite_article.article_id)")
                                .whereEquals("service", Contract.Articles.getService(uri))
                                .whereEquals("article_id", Contract.Articles.getArticleId(uri));

                        break;
                    }

                    case FAVORITE_MULTIMEDIAS: {
                        builder.table(Tables.FAVORITE_MULTIMEDIA);

                        break;
                    }

                    case FAVORITE_MULTIMEDIAS_CID: {
                        builder.table(Provider.Tables.FAVORITE_MULTIMEDIA)
                                .whereEquals("service", Contract.Multimedias.getService(uri));

                        break;
                    }

                    case FAVORITE_MULTIMEDIAS_CID_AND_ID: {
                        builder.table(Provider.Tables.FAVORITE_MULTIMEDIA)
                                .whereEquals("service", Contract.Multimedias.getService(uri))
                                .whereEquals("multimedia_id", Contract.Multimedias.getMultimediaId(uri));

                        break;
                    }

                    case FAVORITE_ARTICLES_MULTIMEDIAS: {
                        builder.table(Provider.Tables.V_FAVORITE_ARTICLE_MULTIMEDIA);
                        break;
                    }

                    // For favorite programs, notification counts alarm rows with the same
                    // program_id, so a favorite program with two alarms shows 2.
                    case FAVORITE_PROGRAMS: {
                        builder.table(Tables.FAVORITE_PROGRAM)
                                .map("notification", "(SELECT COUNT(alarm.program_id) FROM alarm WHERE alarm.program_id=favorite_program.program_id)");

                        break;
                    }

                    case FAVORITE_PROGRAMS_CID: {
                        builder.table(Tables.FAVORITE_PROGRAM)
                                .map("notification", "(SELECT COUNT(alarm.program_id) FROM alarm WHERE alarm.program_id=favorite_program.program_id)")
                                .whereEquals("service", Contract.Programs.getService(uri));

                        break;
                    }

                    case FAVORITE_PROGRAMS_CID_AND_ID: {
                        builder.table(Tables.FAVORITE_PROGRAM)
                                .map("notification", "(SELECT COUNT(alarm.program_id) FROM alarm WHERE alarm.program_id=favorite_program.program_id)")
                                .whereEquals("service", Contract.Programs.getService(uri))
                                .whereEquals("program_id", Contract.Programs.getProgramId(uri));

                        break;
                    }

                    case FAVORITE_CLIPS: {
                        builder.table(Tables.FAVORITE_CLIP);
                        break;
                    }

                    case FAVORITE_CLIPS_CID: {
                        builder.table(Tables.FAVORITE_CLIP)
                                .whereEquals("service", Contract.Clips.getService(uri));
                        break;
                    }

                    case FAVORITE_CLIPS_CID_AND_ID: {
                        builder.table(Tables.FAVORITE_CLIP)
                                .whereEquals("service", Contract.Clips.getService(uri))
                                .whereEquals("clip_id", Contract.Clips.getClipId(uri));
                        break;
                    }

                    case WIDGETS: {
                        builder.table(Tables.WIDGET);
                        break;
                    }

                    case WIDGETS_ID: {
                        builder.table(Tables.WIDGET)
                                .whereEquals("widget_id", Contract.Widgets.getWidgetId(uri));
                        break;
                    }

                    case WIDGET_CATEGORIES: {
                        builder.table(Tables.WIDGET_CATEGORY);
                        break;
                    }

                    case WIDGET_CATEGORIES_ID: {
                        // The widget id is read with WidgetCategories.getWidgetId here, while
                        // delete reads the same code's id with Contract.Widgets.getWidgetId.
                        builder.table(Tables.WIDGET_CATEGORY)
                                .whereEquals("widget_id", WidgetCategories.getWidgetId(uri));
                        break;
                    }

                    case RELATED_STORIES: {
                        builder.table(Tables.RELATED_STORIES);
                        break;
                    }

                    case RELATED_STORIES_ID: {
                        builder.table(Tables.RELATED_STORIES)
                                .whereEquals("story_id", Contract.RelatedStories.getRelatedStoriesId(uri));
                        break;
                    }

                    default: {
                        throw new UnsupportedOperationException("Unknown Uri: " + uri);
                    }
                }

                // The caller's selection is added after the URI filters. The cursor is registered
                // on the request URI so that later notifyChange calls reach its observers.
                cursor = builder.where(selection, selectionArgs)
                        .query(db, validProjection, sortOrder);

                cursor.setNotificationUri(getContext().getContentResolver(), uri);

                break;
            }
        }

        return cursor;
    }

    /**
     * Applies the operations in list order inside one transaction and returns their results in the
     * same order. Each operation calls back into this provider's insert, update or delete, which
     * get the database from the same helper and so write inside the open transaction. apply also
     * receives the results array and its own index, so an operation can refer back to results of
     * earlier ones in the batch. If any operation throws, setTransactionSuccessful is skipped,
     * endTransaction rolls back every write of the batch, and the exception reaches the caller.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            final int size = operations.size();

            ContentProviderResult[] results = new ContentProviderResult[size];

            for (int i = 0; i < size; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }

            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * SQLite table names used by the switches. RECORD maps to "records", and the two V_ names are
     * used only for reads in query.
     */
    private interface Tables {
        String CATEGORY = "category";
        String ARTICLE = "article";
        String ARTICLE_MULTIMEDIA = "article_multimedia";
        String V_ARTICLE_MULTIMEDIA = "v_article_multimedia";
        String V_FAVORITE_ARTICLE_MULTIMEDIA = "v_favorite_article_multimedia";
        String MULTIMEDIA = "multimedia";
        String PROGRAM = "program";
        String FAVORITE_ARTICLE = "favorite_article";
        String FAVORITE_ARTICLE_MULTIMEDIA = "favorite_article_multimedia";
        String FAVORITE_MULTIMEDIA = "favorite_multimedia";
        String FAVORITE_PROGRAM = "favorite_program";
        String FAVORITE_CLIP = "favorite_clip";
        String ALARM = "alarm";
        String CLIP = "clip";
        String RECORD = "records";
        String WIDGET = "widget";
        String WIDGET_CATEGORY = "widget_category";
        String RELATED_STORIES = "related_stories";
    }

    /**
     * Turns each parsed program into an insert operation on the day's date URI and applies them as
     * one batch, so the day is stored completely or not at all. dayOfDate is only used to build
     * the URI; the PROGRAMS_FROM_DATE branch of insert writes the values as they are given. query
     * calls this only when the list is not empty.
     */
    private void savePrograms(List<Contract$Program> programs, long dayOfDate) throws OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (Contract$Program p : programs) {
            ContentValues values = Contract$ProgramHelper.toContentValues(p);

            operations.add(ContentProviderOperation.newInsert(Contract.Programs.buildProgramsDateUri(dayOfDate)).withValues(values).build());
        }

        applyBatch(operations);
    }

    /**
     * Fetches one article by id, parses it with ArticleHandler and stores each parsed article
     * through insert under category "-60". It runs on the calling thread and throws on network,
     * parsing or insert failure; query, its caller here, catches and logs those errors. The
     * application context must be an App for the Cfg construction, otherwise the cast throws
     * ClassCastException.
     */
    private void downloadArticle(String id) {
        // download

        HttpClient httpClient = HttpUtil.newHttpClient(getContext(), AppUtil.getCfg(getContext()).userProxyEnabled());

        FeedDownloader downloader = new FeedDownloader<>(httpClient);

        // The proxy flag above comes from AppUtil.getCfg, but the URL, service code, text
        // direction and date format come from this Cfg, built here with MODE_PRIVATE.
        Cfg cfg = new Cfg((App) getContext().getApplicationContext(), Context.MODE_PRIVATE);

        String url = cfg.urlArticle(id);
        String serviceCode = cfg.serviceCode();
        boolean serviceRtl = cfg.serviceRtl();
        DateFormat dateFormat = cfg.dateFormatInput();

        ArticleHandler handler = new ArticleHandler(
                getContext(), Stoppable.DUMMY, serviceCode, serviceRtl, "-60", dateFormat);

        // Uses executeGet, not the gzip variant that the program download uses.
        downloader.executeGet(url, handler);

        for (Contract$Article article : handler.getArticles()) {
            ContentValues values = Contract.ArticleHelper.toContentValues(article);

            // Each article goes through insert with the category URI, which also sends that
            // branch's change notifications. If one insert throws, the loop ends there, and
            // articles inserted before it stay stored because no transaction wraps the loop.
            insert(Contract.Articles.buildCategoryUri("-60"), values);
        }

    }
}
