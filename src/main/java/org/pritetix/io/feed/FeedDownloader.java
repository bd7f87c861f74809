/*
 * Streams a feed through an Android XmlPullParser and hands every start tag to the handler. The
 * handler's stop flag is checked before each step, so a stopped handler ends the read early. Any
 * failure other than IOException comes back as an IOException prefixed with the source.
 */
package org.pritetix.io.feed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.pritetix.io.AbstractDownloader;
import org.xmlpull.v1.XmlPullParser;

/**
 * Downloads an XML feed and hands each start tag to the handler until it stops.
 */
public class FeedDownloader<H extends FeedHandler> extends AbstractDownloader<H> {

	public FeedDownloader(HttpClient client) {
		super(client);
	}

	@Override
	public void handle(InputStream inputStream, String source, long length, H handler) throws IOException {
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(inputStream, null);
			// The handler may advance the parser itself with nextText(); next() then continues
			// from wherever the handler left it.
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT && !handler.isStopped(); e = p.next()) {
				if (e == XmlPullParser.START_TAG)
					handler.startTag(p);
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(source + ": " + e, e);
		}
	}
}
