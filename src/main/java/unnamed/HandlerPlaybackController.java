/*
 * Drives audio playback for PlaybackService with one MediaPlayer per item, an optional local
 * stream proxy, audio focus and the lock-screen remote control. play() tears down any previous
 * player and prepares a new one asynchronously; onPrepared starts it only if no pause came in
 * meanwhile, which startWhenPrepared tracks. Callbacks from a replaced player are dropped by
 * comparing them with the player field. Teardown has two levels: releasePlayer() frees the player
 * and proxy, while finish() also drops focus and the foreground notification and broadcasts a
 * final event. send() and release() rely on the remote control that init() registers.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashSet;
import java.util.LinkedList;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.common.PlayInfo;
import org.pritetix.io.StreamProxy;
import org.pritetix.receiver.NotificationPlaybackUpdateReceiver;
import org.pritetix.remote.RemoteControlClientCompat;
import org.pritetix.service.PlaybackService;

/**
 * Plays PlayInfos with one MediaPlayer per item. Every call and every player callback runs on the
 * handler's thread (the service's worker looper), where the player is created. Each change of
 * state goes out as an E_PLAYER_* event; run() sends the position every second while playing.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class HandlerPlaybackController implements PlaybackController, Runnable, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private final PlaybackService service;
	private final Handler handler;
	// Null whenever nothing is loaded; replaced on every play().
	private MediaPlayer player;
	// True only between onPrepared and the next release. Pause, seek and position reads check it,
	// because MediaPlayer rejects them before preparation.
	private boolean prepared;
	// Tells onPrepared whether to start. pause() clears it, so a pause during preparation leaves
	// the item paused once it is prepared.
	private boolean startWhenPrepared;
	// Survives releasePlayer, so resume() can reload the last item after a stop, a failure or a
	// completion.
	private PlayInfo current;

	public HandlerPlaybackController(PlaybackService service, Handler handler) {
		this.service = service;
		this.handler = handler;
	}

	private AudioManager audioManager() {
		return (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Registers the media-button receiver and the remote control. */
	@Override
	public void init() {
		// The component is stored on the service, so release() unregisters the same receiver.
		ComponentName receiver = PlaybackService.setMediaButtonReceiver(service,
				new ComponentName(service, NotificationPlaybackUpdateReceiver.class));
		audioManager().registerMediaButtonEventReceiver(receiver);
		Intent buttons = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiver);
		// FLAG_IMMUTABLE exists only from API 23 (M); older releases pass no flags.
		PlaybackService.setRemoteControl(service, new RemoteControlClientCompat(PendingIntent.getBroadcast(service, 0,
				buttons, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))).register(audioManager());
	}

	@Override
	public void release() {
		// Mirrors init(): the remote control and media-button receiver registered there are undone
		// last.
		releasePlayer();
		abandonFocus();
		PlaybackService.getRemoteControl(service).unregister(audioManager());
		audioManager().unregisterMediaButtonEventReceiver(PlaybackService.getMediaButtonReceiver(service));
	}

	@Override
	public void play(PlayInfo p, boolean addToPlaylist) {
		// A null item does nothing; resume() can pass one when nothing was ever played.
		if (p == null) {
			return;
		}
		if (addToPlaylist) {
			// With addToPlaylist false the queue is left untouched, as when resume() reloads the
			// current item.
			PlaybackService.removeFromQueue(p);
			((LinkedList<PlayInfo>) PlaybackService.getPlayQueue()).add(p);
		}
		((HashSet<String>) PlaybackService.getPlayedHashes()).add(p.getHash());
		// The old player and proxy go before the new item becomes current, so their late callbacks
		// fail the mp != player check.
		releasePlayer();
		current = p;
		// Focus is requested before preparation; a refused request leaves the state as it was, and
		// playback still goes ahead.
		requestFocus();
		send(Broadcaster.E_PLAYER_PREPARING, null);
		PlaybackService.getRemoteControl(service).setMetadata(p.title, p.description);
		// Streams use their remote URL; downloaded items play from the local audio path of their
		// file.
		String url = p.isStream ? p.media.url : AppUtil.getFileManager(service).audioPath(p.media.file);
		try {
			// With the user's proxy setting on, a new local StreamProxy is started, and the player
			// reads the stream through the URL it returns.
			if (p.isStream && AppUtil.getCfg(service).userProxyEnabled()) {
				StreamProxy proxy = PlaybackService.setStreamProxy(service, new StreamProxy(AppUtil.getApp(service), false));
				proxy.init();
				proxy.start();
				url = proxy.getUrl(url);
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDataSource(url);
			// Set just before prepareAsync, so a pause() that arrives during preparation can still
			// clear it.
			startWhenPrepared = true;
			player.prepareAsync();
		} catch (Exception e) {
			// Any failure, from the proxy or from setDataSource, reports the item as unplayable
			// and tears everything down.
			fail();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ignores callbacks from a player that has since been replaced or released, and any that
		// arrive after the service is destroyed.
		if (PlaybackService.isDestroyed(service) || mp != player) {
			return;
		}
		prepared = true;
		if (startWhenPrepared) {
			start();
		} else {
			// A pause came in during preparation: the item stays loaded and paused, and resume()
			// can start it directly.
			send(Broadcaster.E_PLAYER_PAUSED, null);
		}
	}

	private void start() {
		// Ducking plays at one tenth of the volume; both other states, including NoFocusNoDuck,
		// play at full volume.
		float volume = service.audioFocusState == AudioFocusState.NoFocusCanDuck ? 0.1f : 1.0f;
		player.setVolume(volume, volume);
		player.start();
		Bundle b = new Bundle();
		b.putInt(Broadcaster.P_PLAYER_DURATION, player.getDuration());
		send(Broadcaster.E_PLAYER_PLAYING, b);
		// Removing first keeps exactly one position loop; otherwise each repeated start would post
		// its own run().
		handler.removeCallbacks(this);
		handler.post(this);
	}

	@Override
	public void pause() {
		startWhenPrepared = false;
		if (player == null) {
			return;
		}
		// Only a prepared, playing player is paused, since pausing it in other states is illegal;
		// the paused event is sent either way.
		if (prepared && player.isPlaying()) {
			player.pause();
		}
		send(Broadcaster.E_PLAYER_PAUSED, null);
	}

	/** Restarts the current item when its player is gone (stopped or failed). */
	@Override
	public void resume() {
		// After a stop, failure or completion the player is null, so the current item plays again
		// from the start without touching the queue.
		if (player == null) {
			play(current, false);
			return;
		}
		requestFocus();
		startWhenPrepared = true;
		// If the player is still preparing, onPrepared starts it, because startWhenPrepared is now
		// true.
		if (prepared) {
			start();
		}
	}

	@Override
	public void stop() {
		if (player != null && prepared) {
			// The listened position is reported only when a prepared player can supply one.
			PlaybackService.trackAudioFinish(current, player.getCurrentPosition(), player.getDuration());
		}
		finish();
	}

	@Override
	public void seekTo(int position) {
		if (player != null && prepared) {
			// The new position is broadcast at once instead of waiting for the next one-second
			// tick.
			player.seekTo(position);
			Bundle b = new Bundle();
			b.putInt(Broadcaster.P_PLAYER_POSITION, PlaybackService.setPosition(service, position));
			b.putInt(Broadcaster.P_PLAYER_DURATION, player.getDuration());
			send(Broadcaster.E_PLAYER_CURRENT_POSITION, b);
		}
	}

	@Override
	public PlayInfo getCurrent() {
		return current;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (PlaybackService.isDestroyed(service) || mp != player) {
			return;
		}
		// A completed item counts as fully heard: the reported position equals the duration.
		PlaybackService.trackAudioFinish(current, mp.getDuration(), mp.getDuration());
		// Unlike finish(), this path sends E_PLAYER_COMPLETED without P_PLAYER_FINISHED and then
		// asks for the next item. Listeners can therefore tell the end of one item from a full
		// stop.
		releasePlayer();
		send(Broadcaster.E_PLAYER_COMPLETED, null);
		PlaybackService.requestPlayNext(service);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!PlaybackService.isDestroyed(service) && mp == player) {
			fail();
		}
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// afterwards.
		return true;
	}

	private void fail() {
		PlaybackService.showCannotPlayMessage(service);
		finish();
	}

	/** Nothing is loaded any more: player, proxy, focus and foreground notification go. */
	private void finish() {
		releasePlayer();
		abandonFocus();
		PlaybackService.stopForegroundNotification(service);
		Bundle b = new Bundle();
		b.putBoolean(Broadcaster.P_PLAYER_FINISHED, true);
		send(Broadcaster.E_PLAYER_COMPLETED, b);
	}

	/** Sends the position every second while playing. */
	@Override
	public void run() {
		// The loop ends itself when the player is gone, unprepared or paused; start() posts it
		// again.
		if (PlaybackService.isDestroyed(service) || player == null || !prepared || !player.isPlaying()) {
			return;
		}
		Bundle b = new Bundle();
		b.putInt(Broadcaster.P_PLAYER_POSITION, PlaybackService.setPosition(service, player.getCurrentPosition()));
		b.putInt(Broadcaster.P_PLAYER_DURATION, player.getDuration());
		send(Broadcaster.E_PLAYER_CURRENT_POSITION, b);
		// Reposts itself, giving one position event per second; releasePlayer removes any pending
		// run.
		handler.postDelayed(this, 1000);
	}

	private void send(String event, Bundle b) {
		if (b == null) {
			b = new Bundle();
		}
		b.putParcelable(Broadcaster.P_PLAYER_INFO, current);
		AppUtil.getBroadcaster(service).send(event, b);
		// Maps the event to a remote-control play state. Events without one, such as position
		// updates, map to -1 and leave the state unchanged.
		int state = Broadcaster.E_PLAYER_PLAYING.equals(event) ? RemoteControlClient.PLAYSTATE_PLAYING
				: Broadcaster.E_PLAYER_PAUSED.equals(event) ? RemoteControlClient.PLAYSTATE_PAUSED
				: Broadcaster.E_PLAYER_PREPARING.equals(event) ? RemoteControlClient.PLAYSTATE_BUFFERING
				: Broadcaster.E_PLAYER_COMPLETED.equals(event) ? RemoteControlClient.PLAYSTATE_STOPPED : -1;
		if (state != -1) {
			PlaybackService.getRemoteControl(service).setPlaybackState(state);
		}
	}

	private void releasePlayer() {
		handler.removeCallbacks(this);
		if (player != null) {
			player.release();
			player = null;
		}
		// prepared is reset even when there was no player, so the flag never outlives its player.
		prepared = false;
		StreamProxy proxy = PlaybackService.getStreamProxy(service);
		if (proxy != null && proxy.isRunning()) {
			proxy.stop();
		}
		// The service's proxy reference is cleared whether or not the proxy was running.
		PlaybackService.setStreamProxy(service, null);
	}

	private void requestFocus() {
		// No request is made while focus is already held; the state changes only when a request is
		// granted.
		if (service.audioFocusHelper != null && service.audioFocusState != AudioFocusState.Focused
				&& service.audioFocusHelper.requestFocus()) {
			service.audioFocusState = AudioFocusState.Focused;
		}
	}

	private void abandonFocus() {
		if (service.audioFocusHelper != null) {
			service.audioFocusHelper.abandonFocus();
		}
		// The state drops to NoFocusNoDuck even when there is no helper.
		service.audioFocusState = AudioFocusState.NoFocusNoDuck;
	}
}
