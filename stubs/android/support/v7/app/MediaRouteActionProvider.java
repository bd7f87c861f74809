/*
 * Stand-in for the support library's MediaRouteActionProvider (mediarouter-v7, not served here): an
 * action-bar button that lists the stand-in router's routes and selects the one picked.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class MediaRouteActionProvider extends ActionProvider {

	private final Context context;

	public MediaRouteActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The selector is ignored here, so every route is listed; the support library's provider keeps
	 * the selector and offers only routes that match it.
	 */
	public void setRouteSelector(MediaRouteSelector selector) {
	}

	@Override
	public View onCreateActionView() {
		TextView button = new TextView(context);
		button.setText("Cast");
		button.setPadding(24, 0, 24, 0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MediaRouter router = MediaRouter.getInstance(context);
				final List<MediaRouter.RouteInfo> routes = router.getRoutes();
				String[] names = new String[routes.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = routes.get(i).getName();
				}
				new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						router.selectRoute(routes.get(which));
					}
				}).show();
			}
		});
		return button;
	}

}
