/*
 * Runs the sync on one worker thread in a fixed order: stylesheet, then live blog, then live info.
 * Each step catches its own failure, so later steps still run. downloadText is the shared GET
 * helper; App also uses it for the remote configuration and LiveAudio for the live file.
 * Broadcasts mark the start and the end of the sync, and E_SYNC_COMPLETED is sent even when every
 * step failed.
 */
package org.pritetix.app;

import android.content.ContentResolver;
import android.util.Log;

import org.pritetix.common.Stoppable;
import org.pritetix.io.CSSDownloader;
import org.pritetix.io.CSSDownloader$CSSHandler;
import org.pritetix.io.feed.ArticleHandler;
import org.pritetix.io.feed.FeedDownloader;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Article;
import org.pritetix.util.io.HttpUtil;

/**
 * The sync after a service change: the article stylesheet, the live blog (category "-50") and
 * the live info, each from the current service's server, on a worker thread.
 */
public class SyncManager {
	private final App app;

	public SyncManager(App app) {
		this.app = app;
	}

	/** The text body of a GET of url (200 only), through the proxy when the user enabled it. */
	static String downloadText(App app, String url) {
		// Stoppable.DUMMY means the download is never cancelled.
		CSSDownloader$CSSHandler handler = new CSSDownloader$CSSHandler(Stoppable.DUMMY);
		// userProxyEnabled also records in Cfg whether the proxy was used during this run.
		new CSSDownloader(HttpUtil.newHttpClient(app, app.cfg.userProxyEnabled())).executeGet(url, handler);
		return handler.getText();
	}

	/** Replaces the stored live-blog articles (category "-50") with the service's feed. */
	private void loadLiveBlog() {
		Cfg cfg = app.cfg;
		ArticleHandler handler = new ArticleHandler(app, Stoppable.DUMMY, cfg.serviceCode(), cfg.serviceRtl(), "-50",
				cfg.dateFormatInput());
		new FeedDownloader<ArticleHandler>(HttpUtil.newHttpClient(app, cfg.userProxyEnabled()))
				.executeGet(cfg.urlCategory("-50"), handler);
		ContentResolver resolver = app.getContentResolver();
		// Runs only after the download has returned; if it threw, the old live-blog rows are kept.
		// An empty feed does clear them.
		resolver.delete(Contract.Articles.buildCategoryUri("-50"), null, null);
		for (Contract$Article article : handler.getArticles()) {
			resolver.insert(Contract.Articles.buildCategoryUri("-50"), Contract.ArticleHelper.toContentValues(article));
		}
	}

	public void sync() {
		new Thread(new Runnable() {
			public void run() {
				app.broadcaster.send(Broadcaster.E_SYNC_STARTED);
				try {
					String css = downloadText(app, app.cfg.urlArticleCss());
					app.cfg.prefs().edit().putString(Cfg.PREF_ARTICLE_CSS, css).commit();
				} catch (Exception e) {
					Log.w("SyncManager", "article css: " + e);
				}
				try {
					loadLiveBlog();
					// Set only when loadLiveBlog returned without throwing.
					app.liveBlogLoaded = true;
					app.broadcaster.send(Broadcaster.E_LIVE_BLOG_LOADED);
				} catch (Exception e) {
					Log.w("SyncManager", "live blog: " + e);
				}
				app.liveAudio.download();
				app.broadcaster.send(Broadcaster.E_SYNC_COMPLETED);
			}
		}).start();
	}
}
