/*
 * Stand-in for Google Play services' cast MediaStatus (outside code that cannot be had here): the
 * state of the receiver's player.
 */
package com.google.android.gms.cast;

public final class MediaStatus {

	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSED = 3;

	/**
	 * Only the player state is kept here, while Play services' status also carries position,
	 * volume and more.
	 */
	private final int playerState;

	MediaStatus(int playerState) {
		this.playerState = playerState;
	}

	public int getPlayerState() {
		return playerState;
	}

}
