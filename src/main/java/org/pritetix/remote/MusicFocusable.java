/*
 * canDuck is true only when playback may continue at lower volume.
 */
package org.pritetix.remote;

/**
 * Told by AudioFocusHelper when the audio focus is gained or lost.
 */
public interface MusicFocusable {
	void onGainedAudioFocus();

	void onLostAudioFocus(boolean canDuck);
}
