/*
 * Drives FileDownloadManager.downloadFiles through combinations of Wi-Fi and mobile connectivity
 * and the two download preferences. Each case runs in a fresh activity, and what happened is
 * encoded as a short string.
 */
package org.pritetix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.provider.Contract$Program;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The per-network download policy: "s" = a download started, "d" = the ask dialog, "" = nothing. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

	private static NetworkInfo network(int type, boolean on) {
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, on);
	}

	/**
	 * Each call sets both preferences and both networks anew, so cases don't inherit state from
	 * one another.
	 */
	private static String outcome(boolean wifi, boolean mobile, int wifiPref, int wwanPref) {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		App app = AppUtil.getApp(activity);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_download_wifi", wifiPref)
				.putInt("pref_download_wwan", wwanPref).commit();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
		Contract$Program p = new Contract$Program();
		p.url = "http://127.0.0.1/p.mp3";
		p.file = "p.mp3";

		AppUtil.getDownloadManager(app).downloadFiles(p, activity, true);
		// Runs pending fragment transactions so that a dialog committed by downloadFiles can be
		// found by its tag.
		activity.getSupportFragmentManager().executePendingTransactions();
		// A started service means a download began. Both letters together would give sd, a result
		// none of the expectations allow.
		return (shadowOf(app).getNextStartedService() != null ? "s" : "")
				+ (activity.getSupportFragmentManager().findFragmentByTag("DownloadDialog") != null ? "d" : "");
	}

	@Test
	public void wifiFollowsTheWifiSetting() {
		// With both networks up, the Wi-Fi preference decides and the mobile one is ignored, even
		// when it says never.
		assertEquals("s", outcome(true, true, FileDownloadManager.PREF_ALWAYS_DOWNLOAD, FileDownloadManager.PREF_NEVER_DOWNLOAD));
		assertEquals("", outcome(true, false, FileDownloadManager.PREF_NEVER_DOWNLOAD, FileDownloadManager.PREF_ALWAYS_DOWNLOAD));
		assertEquals("d", outcome(true, false, FileDownloadManager.PREF_ALWAYS_ASK, FileDownloadManager.PREF_ALWAYS_DOWNLOAD));
	}

	@Test
	public void mobileFollowsTheMobileSetting() {
		// With Wi-Fi down, only the mobile preference counts, even when the Wi-Fi one says never.
		assertEquals("s", outcome(false, true, FileDownloadManager.PREF_NEVER_DOWNLOAD, FileDownloadManager.PREF_ALWAYS_DOWNLOAD));
		assertEquals("", outcome(false, true, FileDownloadManager.PREF_ALWAYS_DOWNLOAD, FileDownloadManager.PREF_NEVER_DOWNLOAD));
		assertEquals("d", outcome(false, true, FileDownloadManager.PREF_ALWAYS_DOWNLOAD, FileDownloadManager.PREF_ALWAYS_ASK));
	}

	@Test
	public void noNetworkDownloadsNothing() {
		// With no network, even always-download on both starts nothing and asks nothing.
		assertEquals("", outcome(false, false, FileDownloadManager.PREF_ALWAYS_DOWNLOAD, FileDownloadManager.PREF_ALWAYS_DOWNLOAD));
	}
}
