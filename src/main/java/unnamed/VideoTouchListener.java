package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * A tap on the video shows hidden controls, or hides shown ones.
 */
public class VideoTouchListener implements View.OnTouchListener {

	private final VideoActivity a;

	public VideoTouchListener(VideoActivity a) {
		this.a = a;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (VideoActivity.isControlsShown(a)) {
				VideoActivity.getHandler(a).removeCallbacks(VideoActivity.getHideControlsTask(a));
				VideoActivity.getHideControlsTask(a).run();
			} else {
				MediaController controller = VideoActivity.getMediaController(a);
				if (controller != null) {
					controller.show();
				}
				new ShowControlsTask(a).run();
			}
		}
		return true;
	}

}
