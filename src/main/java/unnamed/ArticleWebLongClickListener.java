/*
 * The return value of setReloadPending decides whether the long press is consumed; when it is, the
 * WebView's own long-press handling does not run.
 */
package unnamed;

import android.view.View;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * A long press on the body marks the page for a rebuild at the next start and is consumed.
 */
public class ArticleWebLongClickListener implements View.OnLongClickListener {

	private final ArticleFragment fragment;

	public ArticleWebLongClickListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		return ArticleFragment.setReloadPending(fragment);
	}
}
