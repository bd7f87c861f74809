/*
 * Reacts to the media player's size reports by hiding the activity's loading spinner and passing
 * the size to its video view.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import gov.bbg.voa.R;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Once the video's size is known, the spinner goes and the view takes the video's aspect ratio.
 */
public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	private final VideoActivity activity;

	public VideoSizeListener(VideoActivity activity, MediaPlayer mp) {
		this.activity = activity;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// MediaPlayer reports 0 when there is no video or the size isn't known yet; such reports
		// change nothing.
		if (width > 0 && height > 0) {
			activity.findViewById(R.id.a_video_progressBar).setVisibility(View.GONE);
			VideoActivity.getVideoView(activity).setVideoSize(width, height);
		}
	}

}
