/*
 * Brings the player's controls back on screen and restarts their hide countdown.
 */
package unnamed;

import android.view.View;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Shows the action bar and the system bars and schedules them to hide 5 seconds later.
 */
public class ShowControlsTask implements Runnable {

	private final VideoActivity activity;

	public ShowControlsTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		VideoActivity.updateActionBar(activity, false);
		VideoActivity.setControlsShown(activity, true);
		// Only layout flags are kept, so the hide-navigation and fullscreen flags are cleared and
		// the bars reappear while the layout stays where it was.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// Removing the pending hide first makes each call restart the 5 s countdown instead of
		// queuing a second hide.
		VideoActivity.getHandler(activity).removeCallbacks(VideoActivity.getHideControlsTask(activity));
		VideoActivity.getHandler(activity).postDelayed(VideoActivity.getHideControlsTask(activity), 5000);
	}

}
