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

	private final VideoActivity a;

	public VideoMediaController(Context context, VideoActivity a) {
		super(context);
		this.a = a;
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		VideoActivity.setPauseButton(a, (ImageButton) widget("pause"));
		VideoActivity.setForwardButton(a, (ImageButton) widget("ffwd"));
		VideoActivity.setRewindButton(a, (ImageButton) widget("rew"));
		VideoActivity.setTitleView(a, (TextView) widget("time"));
		VideoActivity.setSubtitleView(a, (TextView) widget("time_current"));
		SeekBar seekBar = VideoActivity.setSeekBar(a, (SeekBar) widget("mediacontroller_progress"));
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(this);
		}
	}

	private View widget(String name) {
		return findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
	}

	@Override
	public void show(int timeout) {
		super.show(VideoActivity.isCastActive(a) ? 0 : timeout);
		VideoActivity.getActionBarForPlayer(a).show();
		VideoActivity.setControlsShown(a, true);
	}

	@Override
	public void hide() {
		if (VideoActivity.isCastActive(a)) {
			return;
		}
		super.hide();
		VideoActivity.updateActionBar(a, true);
		VideoActivity.setControlsShown(a, false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				a.onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		show(3600000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (VideoActivity.isCastActive(a)) {
			long duration = VideoActivity.getRemotePlayer(a).getStreamDuration();
			VideoActivity.getRemotePlayer(a).seek(VideoActivity.getApiClient(a), duration * seekBar.getProgress() / seekBar.getMax());
		} else {
			long duration = VideoActivity.getVideoView(a).getDuration();
			VideoActivity.getVideoView(a).seekTo((int) (duration * seekBar.getProgress() / seekBar.getMax()));
		}
		show();
	}

}
