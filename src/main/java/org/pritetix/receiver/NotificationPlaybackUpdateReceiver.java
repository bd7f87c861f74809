/*
 * Handles two kinds of broadcast. When live audio info has been downloaded, it asks
 * PlaybackService to redraw its ongoing notification. When a media button is pressed, it maps the
 * key code to PlaybackManager calls or to next and previous intents for PlaybackService. Key
 * presses are ignored unless a key-down arrives while something is now playing.
 */
package org.pritetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.app.PlaybackManager;
import org.pritetix.service.PlaybackService;

/**
 * Redraws the playback notification when the live radio's info arrives, and turns media buttons
 * (headset, lock screen) into PlaybackService commands while something is loaded.
 */
public class NotificationPlaybackUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Checked first because this broadcast carries no key event. It does not depend on
		// anything being loaded.
		if (Broadcaster.E_LIVE_AUDIO_DOWNLOADED.equals(intent.getAction())) {
			context.startService(PlaybackService.INTENT_UPDATE_ONGOING(context));
			return;
		}
		KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		PlaybackManager pm = AppUtil.getPlaybackManager(context);
		// Only ACTION_DOWN acts, so one press, which delivers both down and up, runs its command
		// once. With nothing loaded, every key is ignored.
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || key == null
				|| key.getAction() != KeyEvent.ACTION_DOWN || pm.getNowPlaying() == null) {
			return;
		}
		switch (key.getKeyCode()) {
			// The headset hook behaves like play/pause and toggles on the current paused state.
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if (pm.isPaused()) {
					pm.resume();
				} else {
					pm.pause();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				pm.resume();
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				pm.pause();
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				// Next and previous go through the service, not through PlaybackManager.
				context.startService(PlaybackService.INTENT_NEXT(context));
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				context.startService(PlaybackService.INTENT_PREVIOUS(context));
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				pm.stop();
				break;
			default:
				break;
		}
	}
}
