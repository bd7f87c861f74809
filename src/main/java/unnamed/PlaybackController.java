/*
 * PlaybackService drives playback through these calls; HandlerPlaybackController implements them
 * on a handler thread.
 */
package unnamed;

import org.pritetix.common.PlayInfo;

/**
 * The playback engine of PlaybackService.
 */
public interface PlaybackController {
	/**
	 * Registers what release() later undoes.
	 */
	void init();

	void release();

	void play(PlayInfo p, boolean addToPlaylist);

	void pause();

	void resume();

	void stop();

	void seekTo(int position);

	/** The item loaded last. */
	PlayInfo getCurrent();
}
