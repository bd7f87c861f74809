/*
 * Runs a single-threaded HTTP relay on the loopback interface: a client requests a path, the path
 * minus its leading slash is fetched through a local HTTP proxy, and the status line, headers and
 * body are copied back to the client. Calls go init, then start, then stop; init binds the socket
 * and fixes the port, start runs the accept loop on a new thread, and stop clears the running flag
 * that both the accept loop and the body copy loop check. Each connection is handled in full
 * before the next is accepted, and bytesServed totals body bytes across all of them.
 */
package org.pritetix.io;

import android.util.Log;

import com.psiphon3.psiphonlibrary.PsiphonData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;

import unnamed.ProxyConnectionManager;

@SuppressWarnings("deprecation")
public class LocalFileStreamingServer implements Runnable {
	static final String TAG_NAME = LocalFileStreamingServer.class.getName();
	/**
	 * Only its name is used, as the last path segment of getFileUrl.
	 */
	File file;

	private int port = 0; // random port
	/**
	 * Volatile because stop writes it on another thread while run and streamResponse read it.
	 */
	private volatile boolean running = false;
	private ServerSocket serverSocket;
	private Thread serverThread;
	private long bytesServed;


	/**
	 * Initialize the server with a file.
	 *
	 * @param file File to be streamed
	 */
	public LocalFileStreamingServer(File file) {
		super();
		this.file = file;
	}

	public int getPort() {
		return port;
	}




	/**
	 * Initialize the local streaming server.
	 */
	public String init() {
		// Returns the loopback base URL with the bound port, or null when binding fails; after
		// success port holds the port the system chose.
		String url = null;
		try {
			serverSocket = new ServerSocket(
					port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
			// The timeout makes accept give up every 10 seconds with a SocketTimeoutException,
			// which run catches, so the loop re-checks running regularly.
			serverSocket.setSoTimeout(10000); // 10 second timeout
			port = serverSocket.getLocalPort();
			url = "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + port;
			Log.e(TAG_NAME, "Server started at " + url);

		} catch (UnknownHostException e) {
			Log.e(TAG_NAME, "Error UnknownHostException server", e);
		} catch (IOException e) {
			Log.e(TAG_NAME, "Error IOException server", e);
		}
		return url;
	}

	/**
	 * @return Local URL under which the file is served.
	 */
	public String getFileUrl() {
		// Needs a successful init first, since it reads the bound server socket.
		return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + port + "/" + file.getName();
	}

	/**
	 * Starts the server thread.
	 */
	public void start() {
		//Start the streaming server.
		running = true;
		serverThread = new Thread(this);
		serverThread.start();
	}

	public void stop() {
		// Clearing the flag ends run's loop and any body copy at their next check; the interrupt
		// alone does not close the server socket.
		running = false;

		if (this.serverThread == null) {
			Log.e(TAG_NAME, "Server was stopped without being started.");
		} else {
			Log.e(TAG_NAME, "Stopping server.");
			this.serverThread.interrupt();
		}

	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Start the streaming server. This is a blocking call until
	 * {@link #stop()} method is engaged.
	 */
	@Override
	public void run() {
		Log.e(TAG_NAME, "running");
		while (running) {
			try {
				Socket client = serverSocket.accept();
				if (client == null) {
					continue;
				}

				Log.e(TAG_NAME, "client connected at " + port);
				Log.e(TAG_NAME, "processing request...");

				// there's one stream for only one client,
				// so no new thread is required
				HttpRequest request = parseRequest(client);
				streamResponse(request, client);
			} catch (SocketTimeoutException e) {
				// Do nothing
				Log.e(TAG_NAME, "No client connected, waiting for client...", e);
			} catch (IOException e) {
				Log.e(TAG_NAME, "Error connecting to client", e);
			}
		}
		Log.e(TAG_NAME, "Server interrupted or stopped. Shutting down.");
	}

	/**
	 * Reads only the request line and builds a request from its method and its URI without the
	 * leading slash; for example GET /abc HTTP/1.1 yields method GET and URI abc. Returns null
	 * when the client closes before sending a line or reading fails.
	 */
	private static HttpRequest parseRequest(Socket client) {
		HttpRequest r = null;
		try {
			InputStream is = client.getInputStream();
			BufferedReader reader =  new BufferedReader(new InputStreamReader(is), 8192);

			// Get the request line
			String request = reader.readLine();
			if (request == null) {
				Log.i(TAG_NAME, "Proxy client closed connection without a request.");
			} else {
				StringTokenizer st = new StringTokenizer(request);
				String method = st.nextToken();
				String requestUri = st.nextToken();

				Log.d(TAG_NAME, requestUri);
				String url = requestUri.substring(1); // get rid of the leading slash

				Log.d(TAG_NAME, url);
				r = new BasicHttpRequest(method, url);

			}
		} catch (IOException e) {
			Log.e(TAG_NAME, "Error parsing request", e);
		}
		return r;
	}

	/**
	 * Builds a fresh client on each call whose connections go through ProxyConnectionManager and
	 * whose default proxy is the loopback HTTP proxy on the port PsiphonData reports, then sends a
	 * GET for the given URI.
	 */
	private HttpResponse fetchFromProxy(String uri) {
		HttpResponse response = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		SchemeRegistry supportedSchemes = new SchemeRegistry();

		// Register the "http" protocol scheme, it is required
		// by the default operator to look up socket factories.
		supportedSchemes.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));

		ProxyConnectionManager m = new ProxyConnectionManager(
				this, httpclient.getParams(), supportedSchemes, (byte) 0);
		// The first client only lends its parameters to the connection manager; this replacement
		// is the one that executes the request.
		httpclient = new DefaultHttpClient(m, httpclient.getParams());

		HttpHost proxy = new HttpHost("127.0.0.1", PsiphonData.getPsiphonData().getHttpProxyPort());
		httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

		HttpGet httpget = new HttpGet(uri);
		Log.d(TAG_NAME, "starting download");

		try {
			response = httpclient.execute(httpget);
			Log.d(TAG_NAME, "downloaded");
		} catch (ClientProtocolException e) {
			Log.e(TAG_NAME, "Error downloading", e);
		} catch (IOException e) {
			Log.e(TAG_NAME, "Error downloading", e);
		}

		// Null on any I/O or protocol error; streamResponse then closes the client unanswered.
		return response;
	}

	/**
	 * Answers one connection: fetches the parsed URI, writes the upstream status line and headers
	 * as raw HTTP text, copies the body until it ends or the server stops, and closes the client.
	 * A null request or a failed fetch closes the client without any reply.
	 */
	private void streamResponse(HttpRequest request, Socket client) throws IOException {
		final Properties httpHeaders = new Properties();
		Properties params = new Properties();


		String uri = null;
		// Process the request
		if (request != null) {
			Log.d(TAG_NAME, "processing");
			// TODO if request method not "GET", do something else
			uri = request.getRequestLine().getUri();
			HttpResponse response = fetchFromProxy(uri);

			if (response != null) {
				Log.d(TAG_NAME, "downloading...");

				InputStream data = response.getEntity().getContent();
				StatusLine status = response.getStatusLine();

				// copy status line and headers
				HttpResponse modifiedResponse = new BasicHttpResponse(status);
				modifiedResponse.setHeaders(response.getAllHeaders());

				Log.d(TAG_NAME, "reading headers");
				// The head is the status line, one Name: value line per header, each ended by
				// CRLF, and a final empty CRLF line, e.g. HTTP/1.1 200 OK, CRLF, Content-Length:
				// 5, CRLF, CRLF.
				String responseHeader = new StringBuilder().append(modifiedResponse.getStatusLine().toString()).toString();
				Header[] allHeaders = modifiedResponse.getAllHeaders();

				responseHeader = responseHeader + "\r\n";
				for (Header h : allHeaders) {
					responseHeader = responseHeader + h.getName() + ": " + h.getValue() + "\r\n";
				}

				responseHeader = responseHeader + "\r\n";

				try {
					// send HTTP Headers
					byte[] bytes = responseHeader.getBytes();
					Log.e(TAG_NAME, "writing to client");
					client.getOutputStream().write(bytes, 0, bytes.length);

					// stream the content of the file of this app.
					byte[] buff = new byte[50 * 1024];
					int cbSentThisBatch = 0;
					// Each chunk of up to 50 KiB is written and flushed at once, so the client
					// receives data as it arrives instead of after the whole body.
					while (running) {
						int _bytesRead = data.read(buff, 0, buff.length);

						if (_bytesRead == -1) {
							break;
						}

						Log.d(TAG_NAME, "Streaming " + _bytesRead + " bytes");
						client.getOutputStream().write(buff, 0, _bytesRead);
						client.getOutputStream().flush();
						bytesServed += _bytesRead;
						cbSentThisBatch += _bytesRead;
					}
					Log.e(TAG_NAME, "cbSentThisBatch: " + cbSentThisBatch);
					// A response with an empty body, or one cut off because running was cleared
					// before the first read, waits one second before the socket is closed.
					if (cbSentThisBatch == 0) {
						Log.e(TAG_NAME, "Blocking until more data appears");
						// TODO: Block until more data appears
						Thread.sleep(1000);
					}
				} catch (SocketException e) {
					// do nothing
					Log.e(TAG_NAME, "Ignoring " + e.getMessage());
				} catch (IOException e) {
					Log.e(TAG_NAME, "Error getting content stream.", e);
				} catch (Exception e) {
					Log.e(TAG_NAME, "Error streaming file content.", e);
				} finally {
					Log.i(TAG_NAME, "closing");
					if (data != null) {
						data.close();
					}
					// Both streams are closed here whatever ended the copy, including a client
					// that dropped the connection mid-body.
					client.close();
				}
			} else {
				client.close();
			}

		} else {
			client.close();
		}
	}

}
