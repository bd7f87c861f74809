/*
 * Reads the fragment's current article at tap time and picks one action, preferring galleries over
 * videos.
 */
package unnamed;

import android.view.View;

import org.pritetix.provider.Contract$Article;
import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * A tap on the header image opens the photogallery, or else the video.
 */
public class ArticleImageClickListener implements View.OnClickListener {

	private final ArticleFragment fragment;

	public ArticleImageClickListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Contract$Article a = ArticleFragment.getArticle(fragment);
		if (a.photogalleriesCount > 0) {
			ArticleFragment.startPhotogallery(fragment);
		} else if (a.videos != null) {
			ArticleFragment.playVideo(fragment);
		}
	}
}
