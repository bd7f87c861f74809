/*
 * Keeps the video activity's cast device in step with the MediaRouter selection. When a route is
 * selected, its extras yield the CastDevice, which is stored. When any route is unselected, a
 * disconnect is requested and the device is cleared.
 */
package unnamed;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Selecting a cast route starts casting to its device; leaving it ends the cast. Routes without a
 * cast device, such as the default one, start nothing.
 */
public class RouterCallback extends MediaRouter.Callback {

	private final VideoActivity activity;

	public RouterCallback(VideoActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
		CastDevice device = CastDevice.getFromBundle(route.getExtras());
		if (device == null) {
			return;
		}
		VideoActivity.setCastDevice(activity, device);
		// If there is no local media player yet, the device is only stored and casting does not
		// start here.
		if (VideoActivity.getMediaPlayer(activity) != null) {
			VideoActivity.startCasting(activity);
		}
	}

	@Override
	public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
		VideoActivity.requestDisconnect(activity);
		VideoActivity.setCastDevice(activity, null);
	}

}
