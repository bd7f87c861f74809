/*
 * A background loop polls the cast player once per second and posts the seek-bar update to the UI
 * thread, because views may only be touched there. The loop ends when the activity is finishing or
 * the thread is interrupted.
 */
package unnamed;

import android.widget.SeekBar;

import com.google.android.gms.cast.RemoteMediaPlayer;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Runs for the life of the activity from its first cast: every second, while a cast is connected,
 * the seek bar follows the cast device's position.
 */
public class CastLaunchThread extends Thread {

	private final VideoActivity activity;

	public CastLaunchThread(VideoActivity activity) {
		this.activity = activity;
		// As a daemon, the thread does not keep the process alive.
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!activity.isFinishing()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SeekBar seekBar = VideoActivity.getSeekBar(activity);
					RemoteMediaPlayer player = VideoActivity.getRemotePlayer(activity);
					// A zero duration is excluded so the division below cannot divide by zero.
					if (VideoActivity.isCastActive(activity) && VideoActivity.isCastConnected(activity) && seekBar != null
						&& player.getStreamDuration() > 0) {
						// Scales the position to the bar's range in long arithmetic: with max
						// 1000, position 30000 and duration 120000, progress is 1000*30000/120000
						// = 250.
						seekBar.setProgress((int) (seekBar.getMax() * player.getApproximateStreamPosition() / player.getStreamDuration()));
					}
				}
			});
		}
	}

}
