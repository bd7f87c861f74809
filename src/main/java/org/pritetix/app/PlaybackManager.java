/*
 * Mirrors the player state for the whole app. It forwards play, pause, resume and stop to
 * PlaybackService as intents. As a receiver of the player events it keeps the last event as status
 * and tracks the item playing. status starts as destroyed, so before any event the app reports
 * nothing loaded and not paused. Both fields are volatile because the receiver writes them while
 * screens read them.
 */
package org.pritetix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.pritetix.common.PlayInfo;
import org.pritetix.service.PlaybackService;

/**
 * The app-wide playback front end: commands go to PlaybackService as intents, and the state
 * follows the E_PLAYER_* events of its controller.
 */
public class PlaybackManager extends BroadcastReceiver {
	private final App app;
	private volatile String status = Broadcaster.E_PLAYER_DESTROYED;
	private volatile PlayInfo nowPlaying;

	public PlaybackManager(App app) {
		this.app = app;
		AppUtil.getBroadcaster(app).register(this, Broadcaster.E_PLAYER_PREPARING, Broadcaster.E_PLAYER_PLAYING,
				Broadcaster.E_PLAYER_PAUSED, Broadcaster.E_PLAYER_COMPLETED, Broadcaster.E_PLAYER_DESTROYED);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action itself becomes the status, so getStatus always returns one of the five
		// registered event names.
		status = intent.getAction();
		// A destroy event or a finished item clears nowPlaying. Other events update it only when
		// they carry info, so an event without info keeps the previous item.
		if (Broadcaster.E_PLAYER_DESTROYED.equals(status) || intent.getBooleanExtra(Broadcaster.P_PLAYER_FINISHED, false)) {
			nowPlaying = null;
		} else if (intent.hasExtra(Broadcaster.P_PLAYER_INFO)) {
			nowPlaying = intent.getParcelableExtra(Broadcaster.P_PLAYER_INFO);
		}
	}

	public void play(PlayInfo p) {
		play(p, true);
	}

	public void play(PlayInfo p, boolean addToPlaylist) {
		app.startService(PlaybackService.INTENT_PLAY(app, p, addToPlaylist));
	}

	public void pause() {
		app.startService(PlaybackService.INTENT_PAUSE(app));
	}

	/** Only when something is loaded: the service needs a current item to resume. */
	public void resume() {
		if (nowPlaying != null) {
			app.startService(PlaybackService.INTENT_RESUME(app));
		}
	}

	public void stop() {
		app.startService(PlaybackService.INTENT_STOP(app));
	}

	public String getStatus() {
		return status;
	}

	public PlayInfo getNowPlaying() {
		return nowPlaying;
	}

	public boolean isPaused() {
		return Broadcaster.E_PLAYER_PAUSED.equals(status);
	}

	public boolean isPlayingLiveRadio() {
		PlayInfo p = nowPlaying;
		// Copied to a local so a concurrent clear cannot null it between the check and the read.
		// Type 0 is live radio in PlayInfo's numbering.
		return p != null && p.type == 0;
	}
}
