/*
 * Base class for download handlers. It only passes isStopped through to the Stoppable given at
 * construction, so subclasses can check it while reading.
 */
package org.pritetix.io;

import org.pritetix.common.Stoppable;

/**
 * Receives what a downloader reads; it stops when its Stoppable says so.
 */
public class DownloadHandler {

	private final Stoppable stoppable;

	public DownloadHandler(Stoppable stoppable) {
		this.stoppable = stoppable;
	}

	public boolean isStopped() {
		return stoppable.isStopped();
	}
}
