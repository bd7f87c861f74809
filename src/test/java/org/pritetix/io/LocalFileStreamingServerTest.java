/*
 * Checks that the local streaming server acts as a relay: the upstream server's origin is written
 * into the request path, and the upstream's body and status are passed back to the client. A JDK
 * HttpServer on a free loopback port serves a fixed byte pattern. The local server is then
 * initialised and started, and the test fetches the clip twice, asks for an unknown path, and
 * opens a socket that sends nothing. The finally block stops both servers even when an assertion
 * fails.
 */
package org.pritetix.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalFileStreamingServerTest {

	@Test
	public void relaysEachRequestAndTheUpstreamStatusThroughTheTunnelProxy() throws Exception {
		// 120 KiB needs many 8192-byte reads, so a relay that stopped after one buffer would fail
		// the size check.
		final byte[] audio = new byte[120 * 1024];
		for (int i = 0; i < audio.length; i++) {
			// The value depends on the index, so the final byte compared below catches a body that
			// arrives short or shifted.
			audio[i] = (byte) (i * 7);
		}
		// Port 0 lets the OS choose a free port, which getAddress() reports back.
		HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/clip.mp3", exchange -> {
			exchange.sendResponseHeaders(200, audio.length);
			OutputStream out = exchange.getResponseBody();
			out.write(audio);
			out.close();
		});
		upstream.start();
		LocalFileStreamingServer server = new LocalFileStreamingServer(new File("clip.mp3"));
		try {
			assertNotNull(server.init());
			server.start();
			String target = "http://127.0.0.1:" + server.getPort() + "/http://127.0.0.1:" + upstream.getAddress().getPort();
			// a second request (a player re-opening the stream) gets the whole body too
			for (int request = 0; request < 2; request++) {
				URLConnection c = new URL(target + "/clip.mp3").openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(10000);
				InputStream in = c.getInputStream();
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					received.write(buffer, 0, n);
				}
				in.close();
				assertEquals(audio.length, received.size());
				assertEquals(audio[audio.length - 1], received.toByteArray()[audio.length - 1]);
			}
			HttpURLConnection missing = (HttpURLConnection) new URL(target + "/missing.mp3").openConnection();
			missing.setReadTimeout(10000);
			// HttpServer answers 404 for a path with no context, and the relay must pass that
			// status through instead of replacing it.
			assertEquals(404, missing.getResponseCode());
			// a client that sends no request line is closed, not left open
			Socket silent = new Socket("127.0.0.1", server.getPort());
			silent.setSoTimeout(10000);
			// shutdownOutput sends end-of-stream with no request line; read returning -1 shows the
			// server closed its side rather than waiting until the 10 s timeout.
			silent.shutdownOutput();
			assertEquals(-1, silent.getInputStream().read());
			silent.close();
		} finally {
			server.stop();
			upstream.stop(0);
		}
	}
}
