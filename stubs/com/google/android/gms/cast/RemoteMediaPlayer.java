/*
 * Stand-in for Google Play services' RemoteMediaPlayer (outside code that cannot be had here). It
 * plays the role of the cast device's player: it keeps the loaded media, the play state and a
 * position that advances with the clock while playing, and reports each change to its listener.
 */
package com.google.android.gms.cast;

import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

public class RemoteMediaPlayer {

	public interface OnStatusUpdatedListener {

		void onStatusUpdated();

	}

	private OnStatusUpdatedListener listener;
	private MediaInfo mediaInfo;
	private MediaStatus status;
	private long position;
	private long playingSince;

	public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
		this.listener = listener;
	}

	public MediaStatus getMediaStatus() {
		return status;
	}

	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	/**
	 * The client is ignored here, and each command takes effect at once, calling the listener
	 * before returning; Play services sends the command to the receiver and returns a
	 * PendingResult.
	 */
	public void load(GoogleApiClient client, MediaInfo info, boolean autoplay, long playPosition) {
		mediaInfo = info;
		update(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, playPosition);
	}

	public void play(GoogleApiClient client) {
		update(MediaStatus.PLAYER_STATE_PLAYING, getApproximateStreamPosition());
	}

	public void pause(GoogleApiClient client) {
		update(MediaStatus.PLAYER_STATE_PAUSED, getApproximateStreamPosition());
	}

	public void seek(GoogleApiClient client, long playPosition) {
		update(status.getPlayerState(), playPosition);
	}

	public long getApproximateStreamPosition() {
		if (status == null) {
			return 0;
		}
		long p = position;
		if (status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
			p += SystemClock.elapsedRealtime() - playingSince;
		}
		return getStreamDuration() > 0 ? Math.min(p, getStreamDuration()) : p;
	}

	public long getStreamDuration() {
		return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
	}

	private void update(int playerState, long playPosition) {
		position = playPosition;
		playingSince = SystemClock.elapsedRealtime();
		status = new MediaStatus(playerState);
		if (listener != null) {
			listener.onStatusUpdated();
		}
	}

}
