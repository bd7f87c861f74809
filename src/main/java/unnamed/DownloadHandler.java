/*
 * Receives DownloaderService reply messages on the main looper, so this handler changes the
 * manager's set of in-flight URLs on the main thread. Every message kind other than MSG_DONE is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.pritetix.app.FileDownloadManager;
import org.pritetix.service.DownloaderService;

/**
 * Replies of DownloaderService: a finished or failed file (obj = its file name) stops counting as
 * downloading. Length (1) and progress (0) messages need nothing here.
 */
public class DownloadHandler extends Handler {
	private final FileDownloadManager manager;

	public DownloadHandler(FileDownloadManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DownloaderService.MSG_DONE) {
			// msg.obj is the file name used as the key; removing a name that is absent changes
			// nothing.
			FileDownloadManager.getFileUrls(manager).remove(msg.obj);
		}
	}
}
