/*
 * One instance is bound to each banner view. The click handler ignores the clicked view v and
 * works only from the banner it was built with.
 */
package unnamed;

import android.view.View;

import org.pritetix.common.Identifiable;
import org.pritetix.ui.fragment.TopBannersFragment;

/**
 * A banner's close button: remembers the banner as dismissed and rebuilds the banners.
 */
public class BannerCloseListener implements View.OnClickListener {

	private TopBannersFragment fragment;
	private View banner;

	public BannerCloseListener(TopBannersFragment fragment, View banner) {
		this.fragment = fragment;
		this.banner = banner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		// The banner's tag must hold an Identifiable, or the cast fails; its dismiss key is
		// recorded before the refresh runs.
		TopBannersFragment.getDismissedBanners().add(TopBannersFragment.getDismissKey((Identifiable) banner.getTag()));
		TopBannersFragment.refreshBanners(fragment);
	}
}
