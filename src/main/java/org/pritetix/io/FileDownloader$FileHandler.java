/*
 * Saves one downloaded file through FileManager and reports to a Messenger while doing so. handle
 * skips the save when the file already exists; otherwise it sends a what=1 message with the length
 * and source, then saves through a FileSaveListener bound to this handler. The static sendProgress
 * and getUrl give outside code access to the private messenger and url, with progress sent as
 * what=0. isSaved reflects the last handle call and is true both for an existing file and for a
 * successful save.
 */
package org.pritetix.io;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.InputStream;

import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;

import unnamed.FileSaveListener;
import unnamed.InputStreamWrapper;

public class FileDownloader$FileHandler extends DownloadHandler {
	private String url;
	private int type;
	private String fileName;
	private FileManager fileManager;
	private Messenger messenger;
	private boolean saved = false;

	/**
	 * The byte argument is ignored; the call only forwards to the private constructor.
	 */
	FileDownloader$FileHandler(Stoppable stoppable, Messenger messenger, FileManager fileManager, int type, String fileName, String url, byte stub) {
		this(stoppable, messenger, fileManager, type, fileName, url);
	}

	private FileDownloader$FileHandler(Stoppable stoppable, Messenger messenger, FileManager fileManager, int type, String fileName, String url) {
		super(stoppable);

		this.fileManager = fileManager;
		this.type = type;
		this.fileName = fileName;
		this.url = url;
		this.messenger = messenger;
	}

	public void handle(InputStream stream, long length, String source) {
		if (fileManager.fileExists(type, fileName)) {
			saved = true;
		} else {
			// Announce the content length before saving
			Message msg = Message.obtain();
			msg.what = 1;
			// Message args are ints, so larger lengths clamp: 3000000000 becomes 2147483647, while
			// negative values pass through unchanged.
			msg.arg1 = length > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) length;
			msg.obj = source;
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				// We can not really do anything in such a case.
			}
			saved = fileManager.saveFile(type, fileName, new InputStreamWrapper(stream), new FileSaveListener(this));
		}
	}

	public boolean isSaved() {
		return saved;
	}

	public static void sendProgress(FileDownloader$FileHandler handler, String url, long progress) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = progress > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) progress;
		msg.obj = url;
		try {
			handler.messenger.send(msg);
		} catch (RemoteException e) {
			// We can not really do anything in such a case.
		}
	}

	public static String getUrl(FileDownloader$FileHandler handler) {
		return handler.url;
	}
}
