/*
 * A global-layout callback that waits until the wrapper has a width, measures the authors view and
 * the action panel at their natural sizes, and then settles the arrangement once.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * Tablets: the authors line and the action buttons go side by side (buttons on the end side of
 * the reading direction) when both fit in the wrapper; otherwise the buttons stay below.
 */
public class ArticleAuthorsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final ArticleFragment fragment;

	public ArticleAuthorsLayoutListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		LinearLayout wrapper = (LinearLayout) ArticleFragment.getAuthorsWrapper(fragment);
		// Before the first layout the width is 0; returning early keeps the listener registered
		// for the next pass.
		if (wrapper.getWidth() == 0) {
			return;
		}
		View authors = ArticleFragment.getAuthorsView(fragment);
		View panel = ArticleFragment.getActionPanel(fragment);
		// UNSPECIFIED lets each view report its full natural width, regardless of the space
		// available.
		authors.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		panel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int available = wrapper.getWidth() - wrapper.getPaddingLeft() - wrapper.getPaddingRight();
		// A 600 px wrapper with 16 px padding on each side leaves 568 px: authors of 300 and a
		// panel of 250 go side by side, while 300 and 300 do not.
		if (authors.getMeasuredWidth() + panel.getMeasuredWidth() <= available) {
			wrapper.setOrientation(LinearLayout.HORIZONTAL);
			// Width 0 with weight 1 makes the authors take all the space the panel leaves.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			p.gravity = Gravity.CENTER_VERTICAL;
			authors.setLayoutParams(p);
			// In right-to-left mode the panel is moved ahead of the authors as the first child.
			if (ArticleFragment.isRtl(fragment)) {
				wrapper.removeView(panel);
				wrapper.addView(panel, 0);
			}
		}
		// Removed only once a decision is made, so later layouts do not rearrange the views again.
		wrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
