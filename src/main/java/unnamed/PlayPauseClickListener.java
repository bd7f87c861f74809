/*
 * Toggles the remote media player between play and pause, acting only while a cast connection
 * exists.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * The on-screen play/pause button while casting: toggles the cast device's player.
 */
public class PlayPauseClickListener implements View.OnClickListener {

	private final VideoActivity activity;

	public PlayPauseClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!VideoActivity.isCastConnected(activity)) {
			return;
		}
		RemoteMediaPlayer player = VideoActivity.getRemotePlayer(activity);
		MediaStatus status = player.getMediaStatus();
		// With no media status yet, or any state other than playing (paused, buffering, idle), the
		// click sends play.
		if (status != null && status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
			player.pause(VideoActivity.getApiClient(activity));
		} else {
			player.play(VideoActivity.getApiClient(activity));
		}
	}

}
