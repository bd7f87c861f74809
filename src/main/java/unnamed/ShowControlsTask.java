package unnamed;


import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Shows the action bar as the controls and schedules them to hide 5 seconds later.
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
		VideoActivity.getHandler(a).removeCallbacks(VideoActivity.getHideControlsTask(a));
		VideoActivity.getHandler(a).postDelayed(VideoActivity.getHideControlsTask(a), 5000);
	}

}
