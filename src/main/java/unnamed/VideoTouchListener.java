/*
 * Toggles the controls on each finger-down. The activity's controlsShown flag decides between
 * running the hide task and showing the controller with ShowControlsTask.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * A tap on the video shows hidden controls, or hides shown ones.
 */
public class VideoTouchListener implements View.OnTouchListener {

	private final VideoActivity activity;

	public VideoTouchListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (VideoActivity.isControlsShown(activity)) {
				// The posted hide is cancelled before it is run now, so it cannot fire again
				// later.
				VideoActivity.getHandler(activity).removeCallbacks(VideoActivity.getHideControlsTask(activity));
				VideoActivity.getHideControlsTask(activity).run();
			} else {
				MediaController controller = VideoActivity.getMediaController(activity);
				if (controller != null) {
					controller.show();
				}
				new ShowControlsTask(activity).run();
			}
		}
		// Returning true for every event claims the whole gesture for this view.
		return true;
	}

}
