/*
 * Tracks one full-screen view and its callback between WebView's show and hide calls; the
 * activity's content frame hosts the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * Full screen for video in the body: the player's view covers the activity's content while the
 * article is hidden, and the article comes back when the player leaves full screen.
 */
public class ArticleWebChromeClient extends WebChromeClient {

	private final ArticleFragment fragment;
	private View customView;
	private CustomViewCallback callback;

	public ArticleWebChromeClient(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second request while one view is shown is refused by telling the player its view is
		// already hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		this.callback = callback;
		// The article's scroll view is only hidden, not removed, so it comes back exactly as it
		// was.
		fragment.mScrollView.setVisibility(View.GONE);
		content().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			// A hide without a matching show is ignored.
			return;
		}
		content().removeView(customView);
		customView = null;
		fragment.mScrollView.setVisibility(View.VISIBLE);
		// The player is told only after the article is visible again.
		callback.onCustomViewHidden();
	}

	private ViewGroup content() {
		return (ViewGroup) fragment.getActivity().findViewById(android.R.id.content);
	}
}
