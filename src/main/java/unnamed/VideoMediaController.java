/*
 * The controller's widgets are found by their framework id names once the anchor is set. Every
 * show, hide and seek consults the activity's cast state, and the activity's controlsShown flag is
 * kept in step with what is on screen.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * The player's controller. It hands its widgets to the activity, which hides some while casting;
 * while casting it stays shown and its seek bar seeks the cast device. It shows and hides together
 * with the action bar, and Back closes the player.
 */
public class VideoMediaController extends MediaController implements SeekBar.OnSeekBarChangeListener {

	private final VideoActivity activity;

	public VideoMediaController(Context context, VideoActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		// The controller's inner views exist only after super.setAnchorView has built its layout,
		// so the lookups come after that call.
		VideoActivity.setPauseButton(activity, (ImageButton) widget("pause"));
		VideoActivity.setForwardButton(activity, (ImageButton) widget("ffwd"));
		VideoActivity.setRewindButton(activity, (ImageButton) widget("rew"));
		VideoActivity.setTitleView(activity, (TextView) widget("time"));
		VideoActivity.setSubtitleView(activity, (TextView) widget("time_current"));
		SeekBar seekBar = VideoActivity.setSeekBar(activity, (SeekBar) widget("mediacontroller_progress"));
		if (seekBar != null) {
			// This replaces MediaController's own seek listener, so dragging no longer seeks as
			// the thumb moves. The seek is made once, in onStopTrackingTouch.
			seekBar.setOnSeekBarChangeListener(this);
		}
	}

	private View widget(String name) {
		// An unknown name gives id 0, and findViewById(0) finds no view, so a missing widget comes
		// back null.
		return findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
	}

	@Override
	public void show(int timeout) {
		// A timeout of 0 keeps the controller up until hide is called, and hide returns early
		// while casting.
		super.show(VideoActivity.isCastActive(activity) ? 0 : timeout);
		VideoActivity.getActionBarForPlayer(activity).show();
		VideoActivity.setControlsShown(activity, true);
	}

	@Override
	public void hide() {
		if (VideoActivity.isCastActive(activity)) {
			return;
		}
		super.hide();
		VideoActivity.updateActionBar(activity, true);
		VideoActivity.setControlsShown(activity, false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and the up event are consumed, but only the up closes the player, so one
		// press acts once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// An hour-long timeout keeps the controller from hiding mid-drag; the show call at the end
		// of onStopTrackingTouch restores the default.
		show(3600000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (VideoActivity.isCastActive(activity)) {
			long duration = VideoActivity.getRemotePlayer(activity).getStreamDuration();
			// Target = duration * progress / max in long arithmetic: 600000 ms at 250 of 1000
			// gives 150000 ms. Dividing first would round the fraction to 0.
			VideoActivity.getRemotePlayer(activity).seek(VideoActivity.getApiClient(activity), duration * seekBar.getProgress() / seekBar.getMax());
		} else {
			long duration = VideoActivity.getVideoView(activity).getDuration();
			VideoActivity.getVideoView(activity).seekTo((int) (duration * seekBar.getProgress() / seekBar.getMax()));
		}
		show();
	}

}
