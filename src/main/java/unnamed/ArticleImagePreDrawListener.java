/*
 * Runs before every draw of the header image and works the height out again from the current
 * drawable, so an image that loads later still resizes the view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * Gives the header image the height that shows its drawable across the full width, at most half
 * the screen height on tablets and in landscape.
 */
public class ArticleImagePreDrawListener implements android.view.ViewTreeObserver.OnPreDrawListener {

	private final ArticleFragment fragment;

	public ArticleImagePreDrawListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw() {
		ImageView image = ArticleFragment.getImageView(fragment);
		Drawable d = image.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || image.getWidth() == 0) {
			// Returning true lets the draw go ahead unchanged until there is a drawable with a
			// known width and the view has been laid out.
			return true;
		}
		// Keeps the drawable's aspect ratio: a 1080 px view and an 800×600 image give 1080*600/800
		// = 810 px; multiplying before dividing avoids integer truncation.
		int height = image.getWidth() * d.getIntrinsicHeight() / d.getIntrinsicWidth();
		if (ArticleFragment.isTablet(fragment) || ArticleFragment.isDeviceLandscape(fragment)) {
			height = Math.min(height, image.getResources().getDisplayMetrics().heightPixels / 2);
		}
		ViewGroup.LayoutParams p = image.getLayoutParams();
		// Only a changed height triggers a new layout, so repeated pre-draws do not loop.
		if (p.height != height) {
			p.height = height;
			image.setLayoutParams(p);
		}
		return true;
	}
}
