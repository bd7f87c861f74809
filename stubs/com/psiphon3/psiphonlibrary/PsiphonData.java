/*
 * Stand-in for the circumvention tunnel's PsiphonData (outside code that cannot be had here).
 * It runs a small HTTP forward proxy on 127.0.0.1 and reports its port, so that the app's proxy
 * paths really relay their requests. Only plain HTTP requests with an absolute URI are relayed.
 */
package com.psiphon3.psiphonlibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

public class PsiphonData {

	private static PsiphonData instance;

	private ServerSocket serverSocket;

	public static synchronized PsiphonData getPsiphonData() {
		if (instance == null) {
			instance = new PsiphonData();
		}
		return instance;
	}

	/** The port of the local HTTP proxy; the proxy starts on first use. */
	public synchronized int getHttpProxyPort() {
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			Thread acceptor = new Thread(new Runnable() {
				@Override
				public void run() {
					acceptLoop();
				}
			}, "PsiphonProxy");
			acceptor.setDaemon(true);
			acceptor.start();
		}
		return serverSocket.getLocalPort();
	}

	private void acceptLoop() {
		while (true) {
			final Socket client;
			try {
				client = serverSocket.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					relay(client);
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	private static void relay(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String requestLine = readLine(in);
			String[] parts = requestLine.split(" ");
			URI uri = URI.create(parts[1]);
			int port = uri.getPort() == -1 ? 80 : uri.getPort();
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			if (uri.getRawQuery() != null) {
				path += "?" + uri.getRawQuery();
			}
			StringBuilder head = new StringBuilder(parts[0] + " " + path + " HTTP/1.0\r\n");
			String line;
			while (!(line = readLine(in)).isEmpty()) {
				String lower = line.toLowerCase();
				if (!lower.startsWith("proxy-connection") && !lower.startsWith("connection")) {
					head.append(line).append("\r\n");
				}
			}
			head.append("Connection: close\r\n\r\n");
			// Here the request goes straight to the origin server, while Psiphon's proxy carries
			// it through the circumvention tunnel.
			final Socket upstream = new Socket(uri.getHost(), port);
			try {
				final OutputStream up = upstream.getOutputStream();
				up.write(head.toString().getBytes("ISO-8859-1"));
				up.flush();
				// A request body, such as an upload's, follows the head.
				final InputStream body = in;
				Thread sender = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							copy(body, up);
						} catch (IOException ignored) {
						}
					}
				});
				sender.setDaemon(true);
				sender.start();
				copy(upstream.getInputStream(), client.getOutputStream());
			} finally {
				upstream.close();
			}
		} catch (Exception e) {
			// The client sees the connection close.
		} finally {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			out.flush();
		}
	}
}
