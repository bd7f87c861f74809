/*
 * Receives phone state changes on behalf of PlaybackService and acts through the app's
 * PlaybackManager.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.app.PlaybackManager;
import org.pritetix.service.PlaybackService;

/**
 * Pauses playback while a call rings or is active, and resumes it when the call ends.
 */
public class PhoneCallListener extends PhoneStateListener {
	private final PlaybackService service;

	public PhoneCallListener(PlaybackService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		PlaybackManager pm = AppUtil.getPlaybackManager(service);
		// When the line goes idle, playback resumes only if the service marked it as interrupted
		// and it is still paused.
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (PlaybackService.isInterrupted(service) && pm.isPaused()) {
				pm.resume();
			}
		} else if (Broadcaster.E_PLAYER_PLAYING.equals(pm.getStatus())) {
			service.pausePlayback();
		}
	}
}
