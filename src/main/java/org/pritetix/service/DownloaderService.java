/*
 * Runs each download intent on IntentService's single worker thread, so downloads run one after
 * another. The intent carries a Messenger, a mode, a file name and a url. FileDownloader does the
 * transfer with a new HTTP client that follows the user's proxy setting. Afterwards MSG_DONE is
 * always sent, including after a failure.
 */
package org.pritetix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.pritetix.app.AppUtil;
import org.pritetix.io.FileDownloader;
import org.pritetix.util.io.HttpUtil;

/**
 * Downloads one file per intent, one at a time, and answers the messenger with MSG_DONE (arg1 1
 * when saved, 0 when not; obj the file name) after FileDownloader's length and progress messages.
 */
public class DownloaderService extends IntentService {
	public static final int MSG_DONE = 2;

	public static Intent INTENT_FILE(Context ctx, Messenger messenger, int mode, String fileName, String url) {
		return new Intent(ctx, DownloaderService.class).putExtra("messenger", messenger)
				.putExtra("mode", mode).putExtra("fileName", fileName).putExtra("url", url);
	}

	public DownloaderService() {
		super("DownloaderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Messenger messenger = intent.getParcelableExtra("messenger");
		String fileName = intent.getStringExtra("fileName");
		// Stays false when anything throws, so a failure is reported as arg1 0.
		boolean saved = false;
		try {
			// A new client is built for each intent, so a change to the proxy setting applies to
			// the next download.
			saved = new FileDownloader(HttpUtil.newHttpClient(this, AppUtil.getCfg(this).userProxyEnabled()))
					.download(messenger, AppUtil.getFileManager(this), intent.getIntExtra("mode", 0), fileName,
							intent.getStringExtra("url"));
		} catch (Exception e) {
			// Every exception is logged and swallowed, so the completion message below is still
			// sent.
			Log.w("DownloaderService", fileName + ": " + e);
		}
		try {
			// arg1 carries the outcome. obj carries the file name, so one handler can tell
			// concurrent requests apart.
			messenger.send(Message.obtain(null, MSG_DONE, saved ? 1 : 0, 0, fileName));
		} catch (RemoteException e) {
			// the app is gone
		}
	}
}
