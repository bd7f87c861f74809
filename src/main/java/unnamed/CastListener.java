package unnamed;

import com.google.android.gms.cast.Cast;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * The receiver application went away: playback returns to the device.
 */
public class CastListener extends Cast.Listener {

	private final VideoActivity a;

	public CastListener(VideoActivity a) {
		this.a = a;
	}

	@Override
	public void onApplicationDisconnected(int statusCode) {
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VideoActivity.setCastConnected(a, false);
				VideoActivity.requestDisconnect(a);
			}
		});
	}

}
