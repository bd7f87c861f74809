/*
 * On each scroll, compares the window positions of the root view and the title, then shows or
 * hides both popup views together.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * Shows the sticky title bar once the title has scrolled out above the fragment's top.
 */
public class ArticleScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

	private final ArticleFragment fragment;
	private final View rootView;
	/**
	 * Reused for both lookups so a scroll allocates nothing.
	 */
	private final int[] location = new int[2];

	public ArticleScrollChangedListener(ArticleFragment fragment, View rootView) {
		this.fragment = fragment;
		this.rootView = rootView;
	}

	@Override
	public void onScrollChanged() {
		View title = ArticleFragment.getTitleView(fragment);
		rootView.getLocationInWindow(location);
		int top = location[1];
		title.getLocationInWindow(location);
		// Visible only once the title's bottom is above the root's top: with the root at 200, a 60
		// px title at 130 gives 190 < 200 and shows the bar, while one at 150 gives 210 and does
		// not.
		int visibility = location[1] + title.getHeight() < top ? View.VISIBLE : View.GONE;
		ArticleFragment.getPopupParent(fragment).setVisibility(visibility);
		ArticleFragment.getPopupWrapper(fragment).setVisibility(visibility);
	}
}
