package unnamed;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * The on-screen play/pause button while casting: toggles the cast device's player.
 */
public class PlayPauseClickListener implements View.OnClickListener {

	private final VideoActivity a;

	public PlayPauseClickListener(VideoActivity a) {
		this.a = a;
	}

	@Override
	public void onClick(View v) {
		if (!VideoActivity.isCastConnected(a)) {
			return;
		}
		RemoteMediaPlayer player = VideoActivity.getRemotePlayer(a);
		MediaStatus status = player.getMediaStatus();
		if (status != null && status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
			player.pause(VideoActivity.getApiClient(a));
		} else {
			player.play(VideoActivity.getApiClient(a));
		}
	}

}
