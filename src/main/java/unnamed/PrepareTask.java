/*
 * Runs once video preparation is done: the duration is read off the main thread, and any UI change
 * is applied on it in onPostExecute.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Reads the prepared player's duration; a stream without one is live, so its seek bar, skip buttons
 * and times are hidden.
 */
public class PrepareTask extends AsyncTask<Void, Void, Integer> {

	private final VideoActivity activity;

	public PrepareTask(VideoActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		MediaPlayer mp = VideoActivity.getMediaPlayer(activity);
		// A missing player yields null, and onPostExecute then does nothing.
		return mp == null ? null : mp.getDuration();
	}

	@Override
	protected void onPostExecute(Integer duration) {
		if (duration == null) {
			return;
		}
		// A duration of 0 or less counts as live. When setWasLive returns false, nothing is
		// hidden.
		if (!VideoActivity.setWasLive(activity, duration <= 0)) {
			return;
		}
		View[] views = { VideoActivity.getSeekBar(activity), VideoActivity.getForwardButton(activity), VideoActivity.getRewindButton(activity),
			VideoActivity.getTitleView(activity), VideoActivity.getSubtitleView(activity) };
		for (View v : views) {
			// Views that are absent from the layout are skipped.
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

}
