/*
 * Feeds every body touch into ArticleScrollTouchListener.pinch, sharing the fragment's pinch
 * state, and ignores its result.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * The same pinch as on the scroll view for touches on the body; never consumes, so links work.
 */
public class ArticleWebTouchListener implements View.OnTouchListener {

	private final ArticleFragment fragment;

	public ArticleWebTouchListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ArticleScrollTouchListener.pinch(fragment, event);
		// Returning false lets the WebView handle every event, pinches included.
		return false;
	}
}
