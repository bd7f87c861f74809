/*
 * Each message's obj is cast to an Intent and handed to PlaybackService.onHandleIntent. This runs
 * on the thread of the looper passed to the constructor, so intents queued from any thread run
 * there in posting order.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.pritetix.service.PlaybackService;

/**
 * Runs PlaybackService's intents one at a time on its worker looper. A null intent (a sticky
 * restart) or one without an action is skipped.
 */
public class ServiceHandler extends Handler {
	private final PlaybackService service;

	public ServiceHandler(Looper looper, PlaybackService service) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = (Intent) msg.obj;
		if (intent != null && intent.getAction() != null) {
			service.onHandleIntent(intent);
		}
	}
}
