/*
 * Builds the app's shared objects once per process and switches the current service. changeService
 * clears the previous service's cached content and resets the remote configuration and the
 * live-blog flag. It then loads the new configuration on a worker thread. Only after that load
 * succeeds do the purge and SyncManager's sync run, and the sync later sets liveBlogLoaded.
 * remoteConfig and liveBlogLoaded are volatile because worker threads write them while other
 * threads read them.
 */
package org.pritetix.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;
import org.pritetix.provider.Contract;
import org.pritetix.service.PurgerService;
import org.pritetix.util.ConnectivityInfoUtil;

/**
 * The application: it creates the shared objects that AppUtil hands out.
 */
public class App extends Application {

	/**
	 * Called on the main thread once changeService's configuration load ends. success is false
	 * when the download or the JSON parse threw.
	 */
	public interface ServiceChangeListener {
		void onAfterChange(Context context, boolean success);
	}

	Broadcaster broadcaster;
	Cfg cfg;
	PlaybackManager playbackManager;
	HeadlinesCache headlinesCache;
	MultimediaCache multimediaCache;
	FileManager fileManager;
	FileDownloadManager downloadManager;
	BitmapCache bitmapCache;
	NavigationFactory navigationFactory;
	LiveAudio liveAudio;
	private SyncManager syncManager;
	private ConnectivityInfoUtil connectivityInfo;

	/** The current service's remote configuration; null until it is loaded. */
	volatile JSONObject remoteConfig;
	volatile boolean liveBlogLoaded;
	/**
	 * Held in memory only, so it is true again each time the process starts.
	 */
	private boolean showSdCardMessage = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// The broadcaster and Cfg are created before the objects that use them. PlaybackManager
		// comes last, and its constructor registers a receiver with the broadcaster.
		broadcaster = new Broadcaster(this);
		cfg = new Cfg(this, MODE_PRIVATE);
		fileManager = new FileManager(this);
		bitmapCache = new BitmapCache();
		headlinesCache = new HeadlinesCache();
		multimediaCache = new MultimediaCache();
		navigationFactory = new NavigationFactory();
		liveAudio = new LiveAudio(this);
		downloadManager = new FileDownloadManager(this);
		syncManager = new SyncManager(this);
		connectivityInfo = new ConnectivityInfoUtil(this);
		playbackManager = new PlaybackManager(this);
	}

	public SyncManager getSyncManager() {
		return syncManager;
	}

	public ConnectivityInfoUtil getConnectivityInfo() {
		return connectivityInfo;
	}

	public boolean sessionShowSdCardMessage() {
		return showSdCardMessage;
	}

	public void sessionShowSdCardMessage(boolean show) {
		showSdCardMessage = show;
	}

	public boolean isRemoteConfigurationLoaded() {
		return remoteConfig != null;
	}

	public boolean liveBlogLoaded() {
		return liveBlogLoaded;
	}

	/**
	 * Makes service serviceId (its ServiceCatalog index) current and loads its remote configuration
	 * on a worker thread. A different service drops the cached programmes, articles, categories and
	 * multimedia links of the previous one; favourites and reminders stay. On success the sync
	 * starts and old files are purged; the listener hears the outcome on the main thread.
	 */
	public void changeService(int serviceId, String serviceDescription, String serviceLang,
			final ServiceChangeListener l) {
		// The new id is compared with the stored one, which defaults to 0 when none is stored, so
		// choosing the same service again keeps its cached content. The favourite tables are not
		// among these deletes.
		if (cfg.prefs().getInt(Cfg.PREF_SERVICE, 0) != serviceId) {
			getContentResolver().delete(Contract.Categories.CONTENT_URI, null, null);
			getContentResolver().delete(Contract.Programs.CONTENT_URI, null, null);
			getContentResolver().delete(Contract.Multimedias.CONTENT_URI, null, null);
			getContentResolver().delete(Contract.ArticleMultimedias.CONTENT_URI, null, null);
		}
		// Blanks the stored stylesheet so the previous service's CSS is not shown;
		// SyncManager.sync stores the new one. commit() writes synchronously before the thread
		// starts.
		cfg.prefs().edit().putInt(Cfg.PREF_SERVICE, serviceId).putString(Cfg.PREF_ARTICLE_CSS, "").commit();
		// Cleared before the load so that isRemoteConfigurationLoaded reports false and Cfg's
		// remote-config getters return their defaults until the new configuration arrives.
		remoteConfig = null;
		liveBlogLoaded = false;
		broadcaster.send(Broadcaster.E_CONFIG_CHANGED);
		new Thread(new Runnable() {
			public void run() {
				JSONObject config = null;
				try {
					// Any exception, from the download or from parsing, leaves config null and
					// makes success false.
					config = new JSONObject(SyncManager.downloadText(App.this, cfg.urlConfig()));
				} catch (Exception e) {
					Log.w("App", "remote configuration: " + e);
				}
				final boolean success = config != null;
				remoteConfig = config;
				// Posting to the main looper runs the broadcast, the purge start, the sync and the
				// listener on the UI thread. The listener is called on failure too.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (success) {
							broadcaster.send(Broadcaster.E_REMOTE_CONFIG_LOADED);
							startService(PurgerService.INTENT(App.this));
							syncManager.sync();
						}
						l.onAfterChange(App.this, success);
					}
				});
			}
		}).start();
	}
}
