/*
 * Reacts to the remote player's status updates by reading its latest MediaStatus. It then switches
 * the activity's cast views from the progress spinner to the play/pause button.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Shows the cast device's player state: the spinner until it plays, then the play/pause button.
 */
public class StatusUpdateListener implements com.google.android.gms.cast.RemoteMediaPlayer.OnStatusUpdatedListener {

	private final VideoActivity activity;

	public StatusUpdateListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatusUpdated() {
		MediaStatus status = VideoActivity.getRemotePlayer(activity).getMediaStatus();
		// Updates with no status yet, or arriving once casting is no longer active, leave the
		// views untouched.
		if (status == null || !VideoActivity.isCastActive(activity)) {
			return;
		}
		boolean playing = status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
		VideoActivity.getCastProgressBar(activity).setVisibility(View.GONE);
		VideoActivity.getCastProgressWrapper(activity).setVisibility(View.GONE);
		VideoActivity.getPlayPauseButton(activity).setVisibility(View.VISIBLE);
		// Any state other than PLAYING, such as paused, buffering or idle, gets the second glyph.
		VideoActivity.getPlayPauseButton(activity).setText(playing ? "\uf04c" : "\uf04b");
	}

}
