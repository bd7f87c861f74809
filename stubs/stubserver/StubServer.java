/*
 * Every request on any path reaches handle; methods other than POST are all treated as reads, a
 * path that is not a regular file gets 404, and upload names count the files already in uploads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stands in for the services' servers (feeds, remote configuration, stylesheet, media, upload):
 * GET serves the files under root, POST stores the request body as root/uploads/<n> and answers
 * 200. Run: java stubs/stubserver/StubServer.java stubs/www 8080
 */
public class StubServer implements HttpHandler {
	private final File root;
	private HttpServer server;

	public StubServer(File root) {
		this.root = root;
	}

	/** Binds 127.0.0.1 on a free port and returns it. */
	public int start() throws IOException {
		return start(0);
	}

	private int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		if ("POST".equals(ex.getRequestMethod())) {
			File uploads = new File(root, "uploads");
			File file;
			synchronized (this) {
				uploads.mkdirs();
				file = new File(uploads, String.valueOf(uploads.list().length + 1));
				Files.copy(ex.getRequestBody(), file.toPath());
			}
			ex.sendResponseHeaders(200, -1);
		} else {
			File file = new File(root, ex.getRequestURI().getPath());
			if (!file.isFile()) {
				ex.sendResponseHeaders(404, -1);
			} else {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
				ex.sendResponseHeaders(200, file.length());
				OutputStream out = ex.getResponseBody();
				Files.copy(file.toPath(), out);
				out.close();
			}
		}
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		int port = new StubServer(new File(args[0])).start(Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on http://127.0.0.1:" + port);
	}
}
