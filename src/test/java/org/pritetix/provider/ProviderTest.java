/*
 * Exercises the content provider against a loopback HttpServer that stands in for the backend; its
 * base URL is written to the default preferences before each test. The server answers from files
 * (request path to body) with 404 for anything else, and counts requests per path in hits, so a
 * test can tell a local read from a download. The tests cover downloading and caching a programme
 * day, the notification column driven by alarms, the half-open day window, article lookup order
 * across feed, favourites and server, and which articles survive a categories delete.
 */
package org.pritetix.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.app.AppUtil;
import org.pritetix.util.DateUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final Map<String, String> files = new HashMap<>();
	/**
	 * Written on the HttpServer's handler thread; the test reads it only after the provider call
	 * that caused the request has returned.
	 */
	private final Map<String, Integer> hits = new HashMap<>();
	private HttpServer server;
	private ContentResolver cr;
	private DateFormat format;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			hits.merge(path, 1, Integer::sum);
			byte[] body = files.containsKey(path) ? files.get(path).getBytes("UTF-8") : new byte[0];
			// An unknown path gets an empty body and length -1, which tells HttpServer that no
			// body follows.
			exchange.sendResponseHeaders(files.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pref_server_base", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		cr = context.getContentResolver();
		// Timestamps in the generated XML use this format from the app configuration, so the times
		// parse back to the same milliseconds.
		format = AppUtil.getCfg(context).dateFormatInput();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String program(String id, long from, String title) {
		return "<program id='" + id + "' from='" + format.format(new Date(from)) + "' to='"
				+ format.format(new Date(from + 1800000)) + "' url='http://x/" + id + ".mp3' title='" + title + "'/>";
	}

	/** The column's values of every row, in the given order. */
	private List<String> read(Uri uri, String column, String order) {
		List<String> values = new ArrayList<>();
		Cursor c = cr.query(uri, null, null, null, order);
		while (c.moveToNext())
			values.add(c.getString(c.getColumnIndexOrThrow(column)));
		c.close();
		return values;
	}

	@Test
	public void emptyDayIsDownloadedStoredAndThenReadLocally() {
		long day = DateUtil.startOfDate(System.currentTimeMillis());
		String path = "/mobapp2/programs/" + DateUtil.toYMDString(day);
		// The file lists programmes out of time order and includes one from the next day. The
		// result therefore shows both sorting by time_from and filtering to the requested day.
		files.put(path, "<programs>" + program("b", day + 7200000, "Second") + program("a", day + 3600000, "First")
				+ program("next", DateUtil.addDays(day, 1), "Tomorrow") + "</programs>");
		// A time 5 seconds into the day selects the same day as its start.
		Uri uri = Contract.Programs.buildProgramsDateUri(day + 5000);

		assertEquals(Arrays.asList("First", "Second"), read(uri, "title", "time_from"));
		assertEquals(Arrays.asList("0", "0"), read(uri, "notification", "time_from"));
		ContentValues alarm = new ContentValues();
		alarm.put("program_id", "a");
		// An alarm for "a", which sorts first as "First", turns its notification value to 1 on the
		// next read.
		cr.insert(Contract$Alarms.CONTENT_URI, alarm);

		assertEquals(Arrays.asList("1", "0"), read(uri, "notification", "time_from"));
		// Four reads of the day caused one request: the day is downloaded on the first read and
		// served from storage after that.
		assertEquals(1, (int) hits.get(path));
	}

	@Test
	public void unknownArticleIsDownloadedUnderMinus60() {
		// Article 1001 exists nowhere locally, so the query must download it.
		files.put("/mobapp2/articles/1001", "<articles><article id='1001' date='" + format.format(new Date())
				+ "' title='Downloaded'><content>body</content><audio url='http://x/1.mp3'/></article></articles>");

		Cursor c = cr.query(Contract.Articles.buildArticleUri("1001"), null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Contract$Article a = Contract.ArticleHelper.fromCursor(c);
		c.close();
		assertEquals("-60", a.categoryId);
		assertEquals("Downloaded", a.title);
		assertEquals("http://x/1.mp3", a.audios.getMedias().get(0).url);
		// No file exists for "404", so the server answers 404 and the query returns no rows.
		assertEquals(0, read(Contract.Articles.buildArticleUri("404"), "title", null).size());
	}

	@Test
	public void dayWindowIsHalfOpen() {
		long day = DateUtil.startOfDate(System.currentTimeMillis());
		long next = DateUtil.addDays(day, 1);
		// The four times straddle both edges: 1 ms before the day, its start, 1 ms before the next
		// day, and the next day's start.
		for (long t : new long[]{day - 1, day, next - 1, next}) {
			ContentValues v = new ContentValues();
			v.put("program_id", "p" + t);
			v.put("time_from", t);
			cr.insert(Contract.Programs.buildProgramsDateUri(day), v);
		}
		// Only the start and next - 1 come back, so the window includes its start and excludes the
		// next day's start. Querying with a time later in the same day selects the same window.
		assertEquals(Arrays.asList("p" + day, "p" + (next - 1)),
				read(Contract.Programs.buildProgramsDateUri(day + 43200000), "program_id", "time_from"));
		// Rows that are already stored locally mean no request reaches the server at all.
		assertEquals(0, hits.size());
	}

	/**
	 * Every row uses article_id 7, so the tests can see which source wins for the same id.
	 */
	private ContentValues article(String categoryId, String title) {
		ContentValues v = new ContentValues();
		v.put("article_id", "7");
		v.put("category_id", categoryId);
		v.put("title", title);
		return v;
	}

	@Test
	public void articleIdReadsFeedThenFavoritesThenServer() {
		files.put("/mobapp2/articles/7", "<articles><article id='7' date='" + format.format(new Date())
				+ "' title='server'/></articles>");
		ContentValues fav = article("1", "favourite");
		fav.put("service", "en");
		fav.put("content", "");
		cr.insert(Contract.Articles.buildFavoriteArticlesUri("en"), fav);
		Uri uri = Contract.Articles.buildArticleUri("7");

		// With only a favourite stored, the favourite answers the query before the server is
		// asked.
		assertEquals(Arrays.asList("favourite"), read(uri, "title", null));
		cr.insert(Contract.Articles.buildCategoryUri("1"), article("1", "feed"));
		assertEquals(Arrays.asList("feed"), read(uri, "title", null));
		// The feed row now wins, and starred is 1 because a favourite with the same id still
		// exists.
		assertEquals(Arrays.asList("1"), read(uri, "starred", null));
		assertEquals(0, hits.size());

		cr.delete(Contract.Articles.buildFavoriteArticleUri("en", "7"), null, null);
		cr.delete(Contract.Articles.buildCategoryUri("1"), null, null);
		// Once both local copies are deleted, the same query falls through to the server copy.
		assertEquals(Arrays.asList("server"), read(uri, "title", null));
	}

	@Test
	public void categoriesDeleteKeepsMinus70Articles() {
		ContentValues category = new ContentValues();
		category.put("category_id", "1");
		cr.insert(Contract.Categories.CONTENT_URI, category);
		for (String id : new String[]{"1", "-60", "-70"})
			cr.insert(Contract.Articles.buildCategoryUri(id), article(id, id));

		// One category row and three articles were inserted, and the delete reports 3. Afterwards
		// only the "-70" article remains.
		assertEquals(3, cr.delete(Contract.Categories.CONTENT_URI, null, null));
		assertEquals(0, read(Contract.Categories.CONTENT_URI, "category_id", null).size());
		assertEquals(Arrays.asList("-70"), read(Contract.Articles.CONTENT_URI, "category_id", null));
	}
}
