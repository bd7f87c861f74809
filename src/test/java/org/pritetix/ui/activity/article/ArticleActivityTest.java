/*
 * Exercises the article screen under Robolectric, both for articles stored in the content provider
 * and for articles fetched from a local HTTP server. store and relate write provider rows before
 * open launches the activity and waits for the web view, or for the activity to finish. serve
 * instead points the server preferences at a fresh server that answers the article URL with an XML
 * feed built from the given children. Tests then check the rendered fields, the intents started by
 * related stories and galleries, font zoom by pinch, detaching, and starring, which writes
 * favourite rows and queues downloads.
 */
package org.pritetix.ui.activity.article;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Date;

import gov.bbg.voa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.Await;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.MediaList;
import org.pritetix.ui.activity.multimedia.PhotogalleryActivity;
import org.pritetix.ui.fragment.article.ArticleFragment;
import org.pritetix.util.DisplayUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ArticleScrollTouchListener;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	/**
	 * Shared by all helpers, so rows they insert are visible to the activity under test.
	 */
	private final App app = (App) RuntimeEnvironment.getApplication();
	private final ContentResolver cr = app.getContentResolver();

	private void store(String id, String category, MediaList images) {
		Contract$Article a = new Contract$Article();
		a.articleId = id;
		a.categoryId = category;
		a.title = "Title " + id;
		a.authors = "Desk";
		a.publicationDate = new Date();
		a.lastUpdatedDate = System.currentTimeMillis();
		a.content = "<p>Body " + id + "</p>";
		a.articleImages = images;
		// Inserted through the category uri so the row belongs to that category; images may be
		// null.
		cr.insert(Contract.Articles.buildCategoryUri(category), Contract.ArticleHelper.toContentValues(a));
	}

	private void relate(String id, String related) {
		// Adds related to id's related stories with the title "Story " plus the related id; the
		// related article need not be stored.
		ContentValues v = new ContentValues();
		v.put("story_id", id);
		v.put("article_id", related);
		v.put("title", "Story " + related);
		cr.insert(Contract.RelatedStories.buildRelatedStoriesUri(id), v);
	}

	private ArticleActivity open(String id, boolean fromFavorites) throws Exception {
		Intent i = new Intent(app, ArticleActivity.class).putExtra("articleId", id).putExtra("categoryId", "9")
				.putExtra("categoryTitle", "News").putExtra("openedFromFavorites", fromFavorites);
		ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class, i).setup().get();
		// Loading may be asynchronous, as with a downloaded article, so this waits until the web
		// view exists or the activity gives up and finishes.
		Await.until(() -> a.findViewById(R.id.f_article_webView) != null || a.isFinishing());
		return a;
	}

	private static ArticleFragment fragment(ArticleActivity a) {
		return (ArticleFragment) a.getSupportFragmentManager().findFragmentById(R.id.a_article_container);
	}

	private static String text(ArticleActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Pointer i sits at xs[i] with y 0 and id i; for a pointer-down the caller puts the pointer
	 * index into the action bits.
	 */
	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xs[i];
		}
		long t = SystemClock.uptimeMillis();
		// One event with all pointers at the same down and event time, no meta state, and x and y
		// precision 1.
		return MotionEvent.obtain(t, t, action, xs.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void storedLiveBlogArticleWithRelatedStoriesAndZoom() throws Exception {
		// The stored font size the page should start with.
		DisplayUtils.setFontSize(app, 20);
		// For an article in category -50 the test expects the live-updates marker and no star.
		store("a1", "-50", null);
		store("a2", "7", null);
		relate("a1", "a2");
		relate("a1", "a3");
		ArticleActivity a = open("a1", false);
		assertEquals("Title a1", text(a, R.id.article_title));
		assertTrue(text(a, R.id.f_article_authors).startsWith("Desk · "));
		assertEquals(View.VISIBLE, a.findViewById(R.id.article_live_updates).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.f_article_star).getVisibility());
		WebView web = (WebView) a.findViewById(R.id.f_article_webView);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Body a1</p>"));
		// The page's base URL is the configured service URL.
		assertEquals(AppUtil.getCfg(app).serviceUrl(), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(20, web.getSettings().getDefaultFontSize());

		ViewGroup related = (ViewGroup) a.findViewById(R.id.f_article_related_stories);
		assertEquals(View.GONE, related.getVisibility());
		// Related stories stay hidden until the page reports finished; the client is called
		// directly to stand for that.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(View.VISIBLE, related.getVisibility());
		// Child 1 holds the two related stories, a2 at index 0 and a3 at index 1.
		ViewGroup row = (ViewGroup) related.getChildAt(1);
		row.getChildAt(0).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("a2", next.getStringExtra("articleId"));
		// a2 was stored under category 7, so its own category is passed along with
		// showincategories.
		assertEquals("7", next.getStringExtra("categoryId"));
		assertTrue(next.getBooleanExtra("showincategories", false));
		row.getChildAt(1).performClick();
		next = shadowOf(app).getNextStartedActivity();
		// a3 was never stored; its intent carries -60 and no showincategories extra.
		assertEquals("-60", next.getStringExtra("categoryId"));
		assertFalse(next.hasExtra("showincategories"));

		// two fingers spreading by 50dp: one step up; a long press rebuilds the page at the next start
		float d = app.getResources().getDisplayMetrics().density;
		ArticleFragment f = fragment(a);
		ArticleScrollTouchListener.pinch(f, touch(MotionEvent.ACTION_DOWN, 0));
		// The second pointer goes down 100dp from the first, with pointer index 1 in the action's
		// index bits.
		ArticleScrollTouchListener.pinch(f, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100 * d));
		// Moving it to 150dp spreads the fingers by 50dp, and the listener reports the event
		// consumed.
		assertTrue(ArticleScrollTouchListener.pinch(f, touch(MotionEvent.ACTION_MOVE, 0, 150 * d)));
		// Runs the font change posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// One zoom step takes the size from 20 to 22.
		assertEquals(22, web.getSettings().getDefaultFontSize());
		Object page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
		// onStart is called directly to stand for the next start, and it loads a new page object.
		f.onStart();
		assertNotSame(page, shadowOf(web).getLastLoadDataWithBaseURL());

		// once its view is destroyed, scrolling the window no longer reaches the old views
		View popup = ArticleFragment.getPopupParent(f);
		// Detaching destroys the fragment's view, while popup still refers to the view fetched
		// before.
		a.getSupportFragmentManager().beginTransaction().detach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		popup.setVisibility(View.INVISIBLE);
		// dispatchOnScrollChanged is not public, so it is called by reflection to stand for a
		// window scroll.
		ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
		// Still invisible, so no scroll listener of the detached fragment changed it.
		assertEquals(View.INVISIBLE, popup.getVisibility());
	}

	/** Serves the article id on 127.0.0.1 with the given child elements; "BASE" stands for the server. */
	private HttpServer serve(String id, String children) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The server base and service 8 are committed before the article URL is read from the
		// config below, so the path served is the one the app will ask for.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server_base", base)
				.putInt("pref_service", 8).commit();
		// BASE in the children becomes the server address, so media URLs in the feed also point
		// here.
		final byte[] feed = ("<articles><article id='" + id + "' date='2024-05-01T10:00:00+0000' title='Downloaded'>"
				+ children.replace("BASE", base) + "</article></articles>").getBytes("UTF-8");
		// Only the path part of the configured article URL is served; other paths get the server's
		// default 404.
		server.createContext(new URL(AppUtil.getCfg(app).urlArticle(id)).getPath(), ex -> {
			// The exact byte length is sent, so the body needs no chunking.
			ex.sendResponseHeaders(200, feed.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(feed);
			}
		});
		return server;
	}

	@Test
	public void unknownArticleIsDownloaded() throws Exception {
		// The content is escaped inside the XML, so parsing yields the markup <p>Fetched</p>.
		HttpServer server = serve("d1", "<content>&lt;p&gt;Fetched&lt;/p&gt;</content><image url='BASE/i.png' title='Caption'/>"
				+ "<related id='a2' title='Other'/>");
		try {
			ArticleActivity a = open("d1", false);
			assertEquals("Downloaded", text(a, R.id.article_title));
			assertEquals("Caption", text(a, R.id.article_image_description));
			// The test expects a downloaded article to carry category -60.
			assertEquals("-60", ArticleFragment.getArticle(fragment(a)).categoryId);
			assertEquals("a2", ArticleFragment.getRelatedStories(fragment(a)).get(0).articleId);
			String html = shadowOf((WebView) a.findViewById(R.id.f_article_webView)).getLastLoadDataWithBaseURL().data;
			assertTrue(html.contains("<p>Fetched</p>"));
			// With service 8 the page declares the bundled font from the app's assets.
			assertTrue(html.contains("src: url('file:///android_asset/fonts/Nyala.ttf')"));
		} finally {
			server.stop(0);
		}
	}

	private static String gallery(String id, String photo) {
		// One photo and its thumbnail under BASE, both named after photo.
		return "<photogallery id='" + id + "' title='Gallery " + id + "'><photo url='BASE/" + photo
				+ ".jpg' thumbnail='BASE/" + photo + "-t.jpg' title='Photo'/></photogallery>";
	}

	@Test
	public void downloadedGalleryOpensFromTheArticle() throws Exception {
		HttpServer server = serve("g1", "<content>x</content>" + gallery("m1", "p1"));
		try {
			ArticleActivity a = open("g1", false);
			// One gallery makes the gallery button visible, and a click goes straight to
			// PhotogalleryActivity.
			assertEquals(View.VISIBLE, a.findViewById(R.id.f_article_photogallery).getVisibility());
			a.findViewById(R.id.f_article_photogallery).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(PhotogalleryActivity.class.getName(), next.getComponent().getClassName());
			// The photo and thumbnail lists travel as string extras.
			assertTrue(next.getStringExtra("photogallery").contains("/p1.jpg"));
			assertTrue(next.getStringExtra("thumbnails").contains("/p1-t.jpg"));
			// The started intent alone is enough to open a gallery with one page.
			PhotogalleryActivity g = Robolectric.buildActivity(PhotogalleryActivity.class, next).setup().get();
			assertEquals(1, ((ViewPager) g.findViewById(R.id.photogallery_pager)).getAdapter().getCount());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void twoDownloadedGalleriesArePicked() throws Exception {
		HttpServer server = serve("g2", "<content>x</content>" + gallery("m2", "p2") + gallery("m3", "p3"));
		try {
			open("g2", false).findViewById(R.id.f_article_photogallery).performClick();
			// With two galleries the click instead posts a chooser, which lists the titles in feed
			// order.
			shadowOf(Looper.getMainLooper()).idle();
			CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
			assertArrayEquals(new String[]{"Gallery m2", "Gallery m3"}, items);
		} finally {
			server.stop(0);
		}
	}

	private int count(Uri uri) {
		// The cursor is closed after its count is read.
		Cursor c = cr.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void starringStoresAndDownloadsUnstarringRemoves() throws Exception {
		// The article carries one image whose file name is checked among the downloads below.
		store("s1", "7", MediaList.fromString("[{\"url\":\"http://h/x.jpg\",\"file\":\"x.jpg\"}]"));
		ContentValues m = new ContentValues();
		m.put("multimedia_id", "m1");
		// A gallery of type 2 with one photo, linked to s1 below so that starring the article
		// reaches it.
		m.put("type", 2);
		m.put("photogallery", "[{\"url\":\"http://h/p.jpg\",\"file\":\"p.jpg\"}]");
		cr.insert(Contract.Multimedias.CONTENT_URI, m);
		ContentValues link = new ContentValues();
		link.put("article_id", "s1");
		link.put("multimedia_id", "m1");
		cr.insert(Contract.ArticleMultimedias.CONTENT_URI, link);
		// Favourite rows are keyed by the service code and the id.
		String service = AppUtil.getCfg(app).serviceCode();
		Uri favorite = Contract.Articles.buildFavoriteArticleUri(service, "s1");
		Uri favoriteGallery = Contract.Multimedias.buildFavoriteMultimediaUri(service, "m1");

		ArticleActivity a = open("s1", false);
		TextView star = (TextView) a.findViewById(R.id.f_article_star);
		// The star shows one glyph before starring and another after.
		assertEquals("\uf006", star.getText().toString());
		star.performClick();
		assertEquals("\uf005", star.getText().toString());
		assertEquals(1, count(favorite));
		assertEquals(1, count(favoriteGallery));
		// Starring queues both the article image and the gallery photo by their file names.
		assertTrue(AppUtil.getDownloadManager(app).isFileDownloading("x.jpg"));
		assertTrue(AppUtil.getDownloadManager(app).isFileDownloading("p.jpg"));
		// Opened normally, the screen stays open after starring.
		assertFalse(a.isFinishing());

		star.performClick();
		// Unstarring removes both favourite rows.
		assertEquals(0, count(favorite));
		assertEquals(0, count(favoriteGallery));

		a.findViewById(R.id.f_article_share).performClick();
		// Share opens a popup window.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

		// opened from the favourites, a star toggle closes the screen
		a = open("s1", true);
		// Opened from favourites, a single toggle finishes the activity.
		a.findViewById(R.id.f_article_star).performClick();
		assertTrue(a.isFinishing());
	}
}
