/*
 * A posted runnable that switches VideoActivity into full-screen playback. It hides the media
 * controller if there is one, updates the action bar, sets the full-screen and hidden-navigation
 * system UI flags, and records that the controls are hidden.
 */
package unnamed;

import android.view.View;
import android.widget.MediaController;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Hides the player controls, the action bar and the system bars, unless a cast is active.
 */
public class HideControlsTask implements Runnable {

	private final VideoActivity activity;

	public HideControlsTask(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// During a cast nothing is hidden, and the shown flag is left as it is.
		if (VideoActivity.isCastActive(activity)) {
			return;
		}
		MediaController controller = VideoActivity.getMediaController(activity);
		if (controller != null) {
			controller.hide();
		}
		VideoActivity.updateActionBar(activity, true);
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		VideoActivity.setControlsShown(activity, false);
	}

}
