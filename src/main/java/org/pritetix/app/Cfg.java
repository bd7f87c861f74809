/*
 * Answers settings questions from three sources: the catalog entry of the current service, the
 * SharedPreferences file named after the package, and App.remoteConfig. Server URLs are built from
 * the service's apiUrl or configUrl and passed through base(), so setting pref_server_base
 * redirects every request without changing the catalog. The remote-config getters read the
 * volatile field once into a local and fall back to defaults while it is null. The typeface is
 * cached and loaded again only when the font file name changes.
 */
package org.pritetix.app;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.psiphon3.psiphonlibrary.PsiphonData;

import gov.bbg.voa.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.pritetix.common.Identifiable;
import org.pritetix.model.entity.Service;

import app.services.ServiceCatalog;

/**
 * Configuration of the current service (ServiceCatalog entry at index "pref_service"), the user's
 * settings (default SharedPreferences) and the remote configuration App loaded. Every server URL
 * built here goes through base(), which puts "pref_server_base" in place of scheme, host and port.
 */
public class Cfg {
	public static final String PREF_SERVICE = "pref_service";
	public static final String PREF_SERVER_BASE = "pref_server_base";
	public static final String PREF_ARTICLE_CSS = "pref_article_css";

	/**
	 * Static, so it holds for the whole process. Once any call sees the proxy on, it stays true
	 * until the process ends.
	 */
	private static boolean proxyEnabledInRun;

	private final App app;
	private final SharedPreferences prefs;
	private Typeface typeface;
	private String typefaceFile;

	public Cfg(App app, int mode) {
		this.app = app;
		// This is the file name Android uses for default preferences, so it holds the values that
		// the standard settings screens write.
		prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", mode);
	}

	public static class LiveStream implements Identifiable {
		public String id;
		public String type;
		public String tubeId;
		public String title;
		public String url;

		@Override
		public String getId() {
			return id;
		}
	}

	SharedPreferences prefs() {
		return prefs;
	}

	Service service() {
		// Uses index 0 when no service has been stored.
		return (Service) ServiceCatalog.getServices().get(prefs.getInt(PREF_SERVICE, 0));
	}

	String base(String url) {
		String base = prefs.getString(PREF_SERVER_BASE, "");
		// An empty setting leaves the URL exactly as the catalog gives it.
		if (base.length() == 0) {
			return url;
		}
		// Finds the first slash after "://", which is where the path starts. For a url whose path
		// is "/api/x", trailing slashes are stripped from the base and "/api/x" is appended. A url
		// with nothing after its host gets just "/".
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return base.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	// service

	public String serviceCode() {
		return service().code;
	}

	public boolean serviceRtl() {
		return service().rtl;
	}

	public String serviceUrl() {
		String api = service().apiUrl;
		// Cuts apiUrl just after the slash that ends the host, keeping that slash, so base()
		// receives the server root.
		return base(api.substring(0, api.indexOf('/', api.indexOf("://") + 3) + 1));
	}

	public String serviceCustomTypefaceName() {
		return typefaceName(service());
	}

	public String serviceCustomTypefaceName(String serviceCode) {
		// Linear search by code. Returns null when no service has that code or when the matching
		// service has no font.
		for (Object s : ServiceCatalog.getServices()) {
			if (((Service) s).code.equals(serviceCode)) {
				return typefaceName((Service) s);
			}
		}
		return null;
	}

	private static String typefaceName(Service s) {
		// An empty customFont means the service has no font of its own.
		return s.customFont.length() == 0 ? null : s.customFont + ".ttf";
	}

	public static String typefacePathFromName(String fileName) {
		return "file:///android_asset/fonts/" + fileName;
	}

	/** The service's font from assets/fonts, or null for a service without one. */
	public Typeface serviceCustomTypeface() {
		String name = serviceCustomTypefaceName();
		if (name == null) {
			return null;
		}
		// The Typeface is created from assets only when the service's font name differs from the
		// cached one, so services that share a font reuse one object.
		if (!name.equals(typefaceFile)) {
			typeface = Typeface.createFromAsset(app.getAssets(), "fonts/" + name);
			typefaceFile = name;
		}
		return typeface;
	}

	public DateFormat dateFormatInput() {
		// Returns a new instance on every call because SimpleDateFormat is not thread-safe. The Z
		// pattern parses numeric zone offsets such as +0000.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	}

	public boolean deviceLandscape() {
		return app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// remote configuration

	public boolean isPlone() {
		JSONObject c = app.remoteConfig;
		return c != null && c.optBoolean("plone");
	}

	public int serviceFontLinespacingMultiplier() {
		JSONObject c = app.remoteConfig;
		// 100 is returned both when no configuration is loaded and when lineSpacing is absent.
		return c == null ? 100 : c.optInt("lineSpacing", 100);
	}

	public ArrayList<Cfg.LiveStream> getAllLiveStreams() {
		JSONObject c = app.remoteConfig;
		// Returns null rather than an empty list when no configuration is loaded or it has no
		// liveStreams array.
		JSONArray a = c == null ? null : c.optJSONArray("liveStreams");
		if (a == null) {
			return null;
		}
		ArrayList<Cfg.LiveStream> streams = new ArrayList<Cfg.LiveStream>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			LiveStream s = new LiveStream();
			s.id = o.optString("id");
			s.type = o.optString("type");
			s.tubeId = o.optString("tubeId");
			s.title = o.optString("title");
			// Stream URLs go through base() like every other server URL. Missing keys become empty
			// strings through optString.
			s.url = base(o.optString("url"));
			streams.add(s);
		}
		return streams;
	}

	// server URLs

	public String urlConfig() {
		return base(service().configUrl);
	}

	public String urlPrograms() {
		return base(service().apiUrl + "programs/");
	}

	public String urlArticle(String id) {
		return base(service().apiUrl + "articles/" + id);
	}

	public String urlCategory(String categoryId) {
		return base(service().apiUrl + "categories/" + categoryId);
	}

	public String urlArticleCss() {
		return base(service().apiUrl + "article.css");
	}

	public String urlLiveAudio() {
		return base(service().apiUrl + "live.json");
	}

	public String urlUpload() {
		return base(service().apiUrl + "upload");
	}

	// user settings

	public boolean userProxyEnabled() {
		boolean on = prefs.getBoolean("pref_proxy", false);
		// Records that the proxy was on at some read during this run.
		proxyEnabledInRun |= on;
		return on;
	}

	public boolean wasProxyEnabledInCurrentRun() {
		return proxyEnabledInRun;
	}

	public int getHttpProxyPort() {
		return PsiphonData.getPsiphonData().getHttpProxyPort();
	}

	public boolean userExternalProxyEnabled() {
		return prefs.getBoolean("pref_external_proxy", false);
	}

	public int userDownloadPolicyWifi() {
		return prefs.getInt("pref_download_wifi", FileDownloadManager.PREF_ALWAYS_DOWNLOAD);
	}

	public int userDownloadPolicyWwan() {
		return prefs.getInt("pref_download_wwan", FileDownloadManager.PREF_ALWAYS_ASK);
	}

	public boolean userLoadImages() {
		return prefs.getBoolean("pref_load_images", true);
	}

	/** Reminder lead time in seconds. */
	public int notifInterval() {
		// The default of 300 seconds is five minutes.
		return prefs.getInt("pref_notif_interval", 300);
	}

	public boolean userHomescreenLiveBlog() {
		// All three banner settings read their keys from string resources and default to on.
		return prefs.getBoolean(app.getString(R.string.user_homescreen_banners_live_blog), true);
	}

	public boolean userHomescreenLiveVideo() {
		return prefs.getBoolean(app.getString(R.string.user_homescreen_banners_live_video), true);
	}

	public boolean userHomescreenLiveAudio() {
		return prefs.getBoolean(app.getString(R.string.user_homescreen_banners_live_audio), true);
	}

	/** The article stylesheet SyncManager downloaded, "" before. */
	public String userArticleCss() {
		return prefs.getString(PREF_ARTICLE_CSS, "");
	}
}
