/*
 * Base for feed handlers: FeedDownloader calls startTag for each start tag until the stoppable
 * stops, and time turns a date attribute into epoch milliseconds.
 */
package org.pritetix.io.feed;

import java.text.DateFormat;
import java.text.ParseException;

import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler;
import org.xmlpull.v1.XmlPullParser;

/**
 * Takes the start tags of a feed that FeedDownloader reads.
 */
public abstract class FeedHandler extends DownloadHandler {

	protected FeedHandler(Stoppable stoppable) {
		super(stoppable);
	}

	/** Called at each start tag; may read the element's text with nextText(). */
	abstract void startTag(XmlPullParser p) throws Exception;

	static long time(DateFormat format, String text) throws ParseException {
		// A missing attribute gives 0; text the format cannot parse throws ParseException, which
		// FeedDownloader rewraps as an IOException.
		return text == null ? 0 : format.parse(text).getTime();
	}
}
