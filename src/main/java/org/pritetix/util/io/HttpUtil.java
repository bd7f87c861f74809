/*
 * Makes Apache HttpClient instances and adjusts requests and responses around them: callers add
 * the gzip and keep-alive headers to a request, run it on a client from newHttpClient, and read
 * the body through getResponseStream.
 */
package org.pritetix.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

import android.content.Context;

import com.psiphon3.psiphonlibrary.PsiphonData;

/**
 * HTTP helpers shared by the downloaders.
 */
public class HttpUtil {

	/**
	 * A new client; with useProxy set, every request goes through the local HTTP proxy of the
	 * tunnel.
	 */
	public static HttpClient newHttpClient(Context context, boolean useProxy) {
		DefaultHttpClient client = new DefaultHttpClient();
		if (useProxy) {
			// The port is read from PsiphonData when the client is made, so the client keeps that
			// port even if the proxy port changes later.
			HttpHost proxy = new HttpHost("127.0.0.1", PsiphonData.getPsiphonData().getHttpProxyPort());
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}

	/** The entity's content, gunzipped when it is gzip encoded; null without an entity. */
	public static InputStream getResponseStream(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		InputStream in = entity.getContent();
		Header encoding = entity.getContentEncoding();
		// Only a gzip Content-Encoding, in any letter case, is decompressed; other encodings come
		// back as received.
		if (in != null && encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			// GZIPInputStream reads the gzip header in its constructor, so an empty or non-gzip
			// body throws IOException here.
			return new GZIPInputStream(in);
		}
		return in;
	}

	public static void addGzipEncoding(HttpMessage message) {
		// Asking for gzip is what lets servers answer in the encoding that getResponseStream
		// unpacks.
		message.addHeader("Accept-Encoding", "gzip");
	}

	public static void addKeepAlive(HttpMessage message, int seconds) {
		message.addHeader("Connection", "Keep-Alive");
		// seconds is written as given: 30 yields "timeout=30".
		message.addHeader("Keep-Alive", "timeout=" + seconds);
	}
}
