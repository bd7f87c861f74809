/*
 * Stand-in for the circumvention tunnel's WebViewProxySettings (outside code that cannot be had
 * here). It points the process's HTTP proxy properties, which the WebView network stack reads, at
 * the local proxy on 127.0.0.1; port 0 clears them.
 */
package com.psiphon3.psiphonlibrary;

import android.content.Context;

public class WebViewProxySettings {

	public static boolean setLocalProxy(Context context, int port) {
		for (String scheme : new String[] { "http", "https" }) {
			if (port == 0) {
				System.clearProperty(scheme + ".proxyHost");
				System.clearProperty(scheme + ".proxyPort");
			} else {
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", String.valueOf(port));
			}
		}
		// Success is always reported here, while Psiphon's version returns false when setting the
		// WebView proxy fails.
		return true;
	}

}
