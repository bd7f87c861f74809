/*
 * Reacts to the cast receiver application disconnecting. The state change is posted to the UI
 * thread rather than applied where the callback arrives.
 */
package unnamed;

import com.google.android.gms.cast.Cast;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * The receiver application went away: playback returns to the device.
 */
public class CastListener extends Cast.Listener {

	private final VideoActivity activity;

	public CastListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApplicationDisconnected(int statusCode) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared first, so the seek-bar poller and the play/pause button stop addressing
				// the remote player.
				VideoActivity.setCastConnected(activity, false);
				VideoActivity.requestDisconnect(activity);
			}
		});
	}

}
