/*
 * Connects broadcasts to TopBannersFragment. The intent's content is ignored, and the static
 * refreshBanners rebuilds the banners of the fragment this receiver was built with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.pritetix.ui.fragment.TopBannersFragment;

/**
 * Rebuilds the home banners on each event the fragment registers it for.
 */
public class BannerBroadcastReceiver extends BroadcastReceiver {

	private TopBannersFragment fragment;

	public BannerBroadcastReceiver(TopBannersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TopBannersFragment.refreshBanners(fragment);
	}
}
