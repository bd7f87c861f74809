/*
 * Stand-in for the support library's MediaRouter (mediarouter-v7, not served here). It knows two
 * routes: the device itself (the default route) and one cast device, the stand-in of a receiver
 * found on the network. Selecting a route tells the callbacks which route was left and which taken.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MediaRouter {

	public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

	private static MediaRouter instance;

	private final Context context;
	private final List<RouteInfo> routes;
	private final List<Callback> callbacks = new ArrayList<Callback>();
	private RouteInfo selectedRoute;

	private MediaRouter(Context context) {
		this.context = context;
		Bundle castExtras = new Bundle();
		castExtras.putString(CastDevice.EXTRA_CAST_DEVICE, "Cast device");
		routes = Arrays.asList(new RouteInfo("This device", null), new RouteInfo("Cast device", castExtras));
		selectedRoute = routes.get(0);
	}

	public static synchronized MediaRouter getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MediaRouter(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Selector and flags are ignored here, while the support library reports only routes matching
	 * the selector and scans actively under CALLBACK_FLAG_PERFORM_ACTIVE_SCAN.
	 */
	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	public List<RouteInfo> getRoutes() {
		return routes;
	}

	public RouteInfo getDefaultRoute() {
		return routes.get(0);
	}

	public RouteInfo getSelectedRoute() {
		return selectedRoute;
	}

	/**
	 * A null route is accepted here, while the support library throws IllegalArgumentException.
	 */
	public void selectRoute(RouteInfo route) {
		if (route == selectedRoute) {
			return;
		}
		RouteInfo old = selectedRoute;
		selectedRoute = route;
		for (Callback c : new ArrayList<Callback>(callbacks)) {
			c.onRouteUnselected(this, old);
			c.onRouteSelected(this, route);
		}
	}

	public static abstract class Callback {

		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}

	}

	public static final class RouteInfo {

		private final String name;
		private final Bundle extras;

		RouteInfo(String name, Bundle extras) {
			this.name = name;
			this.extras = extras;
		}

		public String getName() {
			return name;
		}

		public Bundle getExtras() {
			return extras;
		}

	}

}
