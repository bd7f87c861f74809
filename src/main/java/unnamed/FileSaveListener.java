/*
 * Bridges save progress to a FileDownloader file handler. Each byte count goes through the
 * handler's static sendProgress, tagged with the URL that handler downloads.
 */
package unnamed;

import org.pritetix.io.FileDownloader$FileHandler;

/** Passes FileManager.saveFile's progress on to the handler's messenger. */
public class FileSaveListener {
	private final FileDownloader$FileHandler handler;

	public FileSaveListener(FileDownloader$FileHandler handler) {
		this.handler = handler;
	}

	public void onProgress(long bytes) {
		FileDownloader$FileHandler.sendProgress(handler, FileDownloader$FileHandler.getUrl(handler), bytes);
	}
}
