/*
 * Gives ArticleFragment an object of its nested youtube callback type; the object carries no
 * state.
 */
package unnamed;

import org.pritetix.ui.fragment.article.ArticleFragment;
import org.pritetix.ui.fragment.article.ArticleFragment$YoutubeJSInterface$YoutubeCallback;

/**
 * ArticleFragment's youtube callback; the interface has no members to implement.
 */
public class ArticleYoutubeCallback implements ArticleFragment$YoutubeJSInterface$YoutubeCallback {

	public ArticleYoutubeCallback(ArticleFragment fragment) {
	}
}
