/*
 * Wraps the system ConnectivityManager, fetched once in the constructor, with three checks that
 * differ in which network they look at: one given type, the active one, or all of them. Each
 * reports false when no network info exists.
 */
package org.pritetix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. Types are ConnectivityManager's: 1 Wi-Fi, 0 mobile.
 */
public class ConnectivityInfoUtil {
	private final ConnectivityManager manager;

	public ConnectivityInfoUtil(Context context) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isConnectionOn(int networkType) {
		NetworkInfo info = manager.getNetworkInfo(networkType);
		return info != null && info.isConnected();
	}

	/** The active network is connected. */
	public boolean hasConnection() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Any network is connected. */
	public boolean checkGlobalNetworkAccessibility() {
		// Returns at the first connected network; an empty array gives false.
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			if (info.isConnected()) {
				return true;
			}
		}
		return false;
	}
}
