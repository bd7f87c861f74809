package org.pritetix.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.pritetix.util.io.HttpUtil;

/**
 * Abstract class for downloading different types of data
 *
 * @param <H> the type of handler the response is handed to
 */
public abstract class AbstractDownloader <H extends DownloadHandler> {
    /**
     * Shared by every request this downloader makes; it is set only in the constructor.
     */
    private HttpClient mHttpClient;

    /**
     * Caters to the handling of different response types like steam or file storage.
     *
     * @param inputStream of response
     * @param source url contacted to get the response
     * @param length of the data
     * @param handler the handler of the response
     *
     * @throws java.io.IOException if reading the response fails
     */
    public abstract void handle(InputStream inputStream, String source, long length, H handler) throws IOException;

    /**
     * Construct a downloader using the {@code client} to launch requests
     *
     * @param client the HTTP client used for the requests
     */
    public AbstractDownloader(HttpClient client){
        mHttpClient = client;
    }

    /**
     * Executes an {@code HttpUriRequest} request and let the {@code handler} handle the response.
     *
     * @param request the request to execute
     * @param handler the handler of the HTTP response
     */
    public void execute(HttpUriRequest request, H handler) {
        try {
            // Any status other than exactly 200 counts as a failure, including other 2xx codes,
            // and the handler is then never called.
            HttpResponse response = mHttpClient.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                // The error body is consumed so the connection goes back to its manager.
                EntityUtils.consume(response.getEntity());
                throw new IOException("HTTP error status: " + statusCode);
            }

            InputStream in = HttpUtil.getResponseStream(response);

            // Rejecting a null stream here means subclasses' handle never receives null.
            if (in == null) {
                throw new DownloadHandler$HandlerException("Response stream is empty");
            }

            try {
                // The entity length is negative when the server sends no length, so handlers must
                // accept that.
                handle(in, request.getURI().toURL().toString(), response.getEntity().getContentLength(), handler);
            } finally {
                // Closed even when handle throws or returns early on stop.
                in.close();
            }

        } catch (Throwable t) {
            // Every failure, checked IOException included, leaves this method unwrapped even
            // though it declares no throws clause.
            throw rethrow(t);
        }
    }

    /**
     * Executes an HTTP Get method from to the given {@code url} and let the {@code handler} handle the response.
     *
     * @param url the request to execute
     * @param handler the handler of the HTTP response
     */
    public void executeGet(String url, H handler) {
        execute(new HttpGet(url), handler);
    }

    /**
     * Executes an HTTP Get request to the given {@code url} and let the {@code handler} handle the GZIP compressed HTTP response.
     *
     * @param url the request to execute
     * @param handler the handler of the HTTP response
     */
    public void executeGetGzip(String url, H handler) {
        HttpGet get = new HttpGet(url);
        HttpUtil.addGzipEncoding(get);
        HttpUtil.addKeepAlive(get, 30);
        execute(get, handler);
    }

    // Rethrows any throwable without wrapping it, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so any Throwable passes. Declaring a
        // RuntimeException return lets callers write "throw rethrow(t)" so javac sees the call
        // site end.
        throw (T) thrown;
    }
}
