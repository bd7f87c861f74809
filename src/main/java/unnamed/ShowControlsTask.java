package unnamed;

import android.view.View;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Shows the action bar and the system bars and schedules them to hide 5 seconds later.
 */
public class ShowControlsTask implements Runnable {

	private final VideoActivity a;

	public ShowControlsTask(VideoActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		VideoActivity.updateActionBar(a, false);
		VideoActivity.setControlsShown(a, true);
		a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		VideoActivity.getHandler(a).removeCallbacks(VideoActivity.getHideControlsTask(a));
		VideoActivity.getHandler(a).postDelayed(VideoActivity.getHideControlsTask(a), 5000);
	}

}
