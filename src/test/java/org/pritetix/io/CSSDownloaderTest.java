/*
 * Serves a small stylesheet from a JDK HttpServer on a free local port. It checks how
 * CSSDownloader handles a normal response, a 404 that must release its connection, and a handler
 * that reports itself stopped.
 */
package org.pritetix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.common.Stoppable;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSSDownloaderTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path is served; any other, such as /missing.css, gets the JDK server's 404.
		server.createContext("/article.css", exchange -> {
			// The line breaks inside the body check that the text is kept exactly as received.
			byte[] body = "div\np {\n  margin: 0;\n}\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** A downloader whose reads give up after 10 s. */
	private static CSSDownloader downloader() {
		HttpParams p = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(p, 10000);
		HttpConnectionParams.setSoTimeout(p, 10000);
		return new CSSDownloader(new DefaultHttpClient(p));
	}

	@Test
	public void okResponseGivesTheStylesheetWithItsLineBreaks() {
		CSSDownloader$CSSHandler handler = new CSSDownloader$CSSHandler(Stoppable.DUMMY);
		downloader().executeGet(base + "/article.css", handler);
		assertEquals("div\np {\n  margin: 0;\n}\n", handler.text);
	}

	@Test
	public void missingFileThrowsAndFreesTheConnection() {
		// one pooled connection: a second 404 gets it only when the first one gave it back
		PoolingClientConnectionManager pool = new PoolingClientConnectionManager();
		pool.setMaxTotal(1);
		HttpParams p = new BasicHttpParams();
		// Waiting for the single pooled connection gives up after 5 s. If the first 404 kept the
		// connection, the second request fails with a timeout whose message doesn't match.
		p.setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, 5000);
		CSSDownloader downloader = new CSSDownloader(new DefaultHttpClient(pool, p));
		CSSDownloader$CSSHandler handler = new CSSDownloader$CSSHandler(Stoppable.DUMMY);
		for (int request = 0; request < 2; request++) {
			try {
				downloader.executeGetGzip(base + "/missing.css", handler);
				fail("a 404 must throw");
			} catch (Exception expected) {
				assertEquals("HTTP error status: 404", expected.getMessage());
				// A failed request leaves the handler's text unset.
				assertNull(handler.text);
			}
		}
	}

	@Test
	public void stoppedHandlerLeavesTextUnset() {
		// A handler whose stop check always returns true; the test expects no text from it.
		CSSDownloader$CSSHandler handler = new CSSDownloader$CSSHandler(() -> true);
		downloader().executeGet(base + "/article.css", handler);
		assertNull(handler.text);
	}
}
