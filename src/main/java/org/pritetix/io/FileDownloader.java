/*
 * Connects the generic GET code to file saving. download builds a handler, executeGet hands the
 * response to it through handle, and the handler's saved flag becomes the result. Each call blocks
 * and cannot be cancelled, because it uses Stoppable.DUMMY.
 */
package org.pritetix.io;

import android.os.Messenger;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;

/**
 * Saves a URL's body as a file of FileManager through FileDownloader$FileHandler, which reports
 * length and progress to the messenger.
 */
public class FileDownloader extends AbstractDownloader<FileDownloader$FileHandler> {

	public FileDownloader(HttpClient client) {
		super(client);
	}

	@Override
	public void handle(InputStream in, String source, long length, FileDownloader$FileHandler handler) {
		// The argument order differs from this method's: the handler takes length before source.
		handler.handle(in, length, source);
	}

	/** Downloads url as fileName of the given type (1 image, 2 video, 3 audio); true when saved. */
	public boolean download(Messenger messenger, FileManager fileManager, int type, String fileName, String url) {
		FileDownloader$FileHandler handler = new FileDownloader$FileHandler(Stoppable.DUMMY, messenger, fileManager, type, fileName, url, (byte) 0);
		executeGet(url, handler);
		return handler.isSaved();
	}
}
