/*
 * A text handler for a GET. getText returns null until a downloader has stored the body in the
 * package-private field.
 */
package org.pritetix.io;

import org.pritetix.common.Stoppable;

/**
 * Holds the stylesheet text that CSSDownloader reads.
 */
public class CSSDownloader$CSSHandler extends DownloadHandler {

	String text;

	public CSSDownloader$CSSHandler(Stoppable stoppable) {
		super(stoppable);
	}

	public String getText() {
		return text;
	}
}
