/*
 * Turns a remote stream URL into a loopback URL on the server's port, with the whole original URL
 * as the path.
 */
package org.pritetix.io;

import org.pritetix.app.App;

/**
 * The local proxy for remote streams: MediaPlayer ignores proxies, so it plays getUrl(url), which
 * the LocalFileStreamingServer fetches through the app's tunnel proxy and relays.
 */
public class StreamProxy extends LocalFileStreamingServer {

	public StreamProxy(App app, boolean unused) {
		super(null);
	}

	/** The local URL under which the stream at url is relayed; init must have bound the port. */
	public String getUrl(String url) {
		return "http://127.0.0.1:" + getPort() + "/" + url;
	}
}
