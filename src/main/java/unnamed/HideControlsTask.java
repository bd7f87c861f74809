package unnamed;

import android.view.View;
import android.widget.MediaController;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Hides the player controls, the action bar and the system bars, unless a cast is active.
 */
public class HideControlsTask implements Runnable {

	private final VideoActivity a;

	public HideControlsTask(VideoActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		if (VideoActivity.isCastActive(a)) {
			return;
		}
		MediaController controller = VideoActivity.getMediaController(a);
		if (controller != null) {
			controller.hide();
		}
		VideoActivity.updateActionBar(a, true);
		a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		VideoActivity.setControlsShown(a, false);
	}

}
