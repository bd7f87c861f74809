/*
 * Watches the decor view's system UI flags. When navigation becomes visible while the controls are
 * marked hidden, it reshows the media controller and the bars.
 */
package unnamed;

import android.view.View;
import android.widget.MediaController;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * When the system bars come back (the user touched the screen), the controls come back with them.
 */
public class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

	private final VideoActivity activity;

	public SystemUiVisibilityListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// ShowControlsTask marks the controls shown before it clears the flag itself, so this
		// check stops its own flag change from triggering it again.
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && !VideoActivity.isControlsShown(activity)) {
			MediaController controller = VideoActivity.getMediaController(activity);
			if (controller != null) {
				controller.show();
			}
			new ShowControlsTask(activity).run();
		}
	}

}
