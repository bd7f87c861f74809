package unnamed;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Shows the cast device's player state: the spinner until it plays, then the play/pause button.
 */
public class StatusUpdateListener implements com.google.android.gms.cast.RemoteMediaPlayer.OnStatusUpdatedListener {

	private final VideoActivity a;

	public StatusUpdateListener(VideoActivity a) {
		this.a = a;
	}

	@Override
	public void onStatusUpdated() {
		MediaStatus status = VideoActivity.getRemotePlayer(a).getMediaStatus();
		if (status == null || !VideoActivity.isCastActive(a)) {
			return;
		}
		boolean playing = status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
		VideoActivity.getCastProgressBar(a).setVisibility(View.GONE);
		VideoActivity.getCastProgressWrapper(a).setVisibility(View.GONE);
		VideoActivity.getPlayPauseButton(a).setVisibility(View.VISIBLE);
		VideoActivity.getPlayPauseButton(a).setText(playing ? "\uf04c" : "\uf04b");
	}

}
