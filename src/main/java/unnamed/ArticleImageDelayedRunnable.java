/*
 * Posted after ArticleImagePreDrawListener is attached, it detaches that same listener instance
 * from the image's current observer, so the height stops being recomputed.
 */
package unnamed;

import android.view.ViewTreeObserver;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * Removes the image's pre-draw listener once the image has had time to load.
 */
public class ArticleImageDelayedRunnable implements Runnable {

	private final ArticleFragment fragment;
	private final ArticleImagePreDrawListener listener;

	public ArticleImageDelayedRunnable(ArticleFragment fragment, ArticleImagePreDrawListener listener) {
		this.fragment = fragment;
		this.listener = listener;
	}

	@Override
	public void run() {
		ViewTreeObserver observer = ArticleFragment.getImageView(fragment).getViewTreeObserver();
		// Calls on an observer that is no longer alive throw IllegalStateException, so it is
		// checked first.
		if (observer.isAlive()) {
			observer.removeOnPreDrawListener(listener);
		}
	}
}
