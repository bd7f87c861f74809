/*
 * Routes an article WebView's events back into ArticleFragment. A finished page refreshes the
 * related-stories block and redraws the scroll view, and every link click is consumed so that no
 * URL ever loads inside the WebView itself.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * Shows the related stories once the body has loaded. Links leave the WebView: the favourite's
 * lead image (inner_img:) opens the photogallery, any other link the browser.
 */
public class ArticleWebViewClient extends WebViewClient {

	private final ArticleFragment fragment;

	public ArticleWebViewClient(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		ArticleFragment.updateRelatedStoriesVisibility(fragment);
		fragment.mScrollView.invalidate();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("inner_img:")) {
			if (ArticleFragment.getArticle(fragment).photogalleriesCount > 0) {
				ArticleFragment.startPhotogallery(fragment);
			}
		} else {
			fragment.startActivity(IntentUtil.BROWSE(Uri.parse(url)));
		}
		// Returning true for every URL keeps the WebView on the article body, even for an
		// inner_img: link when the article has no gallery.
		return true;
	}
}
