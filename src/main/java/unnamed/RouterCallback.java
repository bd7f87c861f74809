package unnamed;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Selecting a cast route starts casting to its device; leaving it ends the cast. Routes without a
 * cast device, such as the default one, start nothing.
 */
public class RouterCallback extends MediaRouter.Callback {

	private final VideoActivity a;

	public RouterCallback(VideoActivity a, byte unused) {
		this.a = a;
	}

	@Override
	public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
		CastDevice device = CastDevice.getFromBundle(route.getExtras());
		if (device == null) {
			return;
		}
		VideoActivity.setCastDevice(a, device);
		if (VideoActivity.getMediaPlayer(a) != null) {
			VideoActivity.startCasting(a);
		}
	}

	@Override
	public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
		VideoActivity.requestDisconnect(a);
		VideoActivity.setCastDevice(a, null);
	}

}
