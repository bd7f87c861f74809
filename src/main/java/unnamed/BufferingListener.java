package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import gov.bbg.voa.R;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * The buffering spinner goes once the player plays.
 */
public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	private final VideoActivity a;

	public BufferingListener(VideoActivity a, MediaPlayer mp) {
		this.a = a;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mp.isPlaying()) {
			a.findViewById(R.id.a_video_progressBar).setVisibility(View.GONE);
		}
	}

}
