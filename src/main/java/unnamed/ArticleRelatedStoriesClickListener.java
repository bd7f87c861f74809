/*
 * Relies on item views tagged with a Contract$Story, as RelatedStoriesView tags them, and passes
 * on only the story's articleId.
 */
package unnamed;

import android.view.View;

import org.pritetix.provider.Contract$Story;
import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * A tap on a related story (its item view carries the story as tag) opens that story's article.
 */
public class ArticleRelatedStoriesClickListener implements View.OnClickListener {

	private final ArticleFragment fragment;

	public ArticleRelatedStoriesClickListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// A tag of another type throws ClassCastException, and a null tag throws
		// NullPointerException.
		ArticleFragment.openRelatedStory(fragment, ((Contract$Story) v.getTag()).articleId);
	}
}
