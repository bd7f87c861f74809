/*
 * Keeps the pinch state in the fragment (touch point and last pinch distance), so this listener
 * and ArticleWebTouchListener share one gesture through the static pinch method. A pinch distance
 * of 0 means no pinch is being tracked.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * Pinch on the article: every PINCH_STEP_DP the two fingers spread or close steps the text size
 * one step up or down.
 */
public class ArticleScrollTouchListener implements View.OnTouchListener {

	public static final float PINCH_STEP_DP = 40;

	private final ArticleFragment fragment;

	public ArticleScrollTouchListener(ArticleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return pinch(fragment, event);
	}

	/**
	 * Returns true while a pinch is going on.
	 */
	public static boolean pinch(ArticleFragment f, MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				ArticleFragment.setTouchX(f, e.getX());
				ArticleFragment.setTouchY(f, e.getY());
				// A new gesture clears any leftover distance.
				ArticleFragment.setPinchDistance(f, 0);
				return false;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger sets the starting distance; a third finger leaves it
				// alone.
				if (e.getPointerCount() == 2) {
					ArticleFragment.setPinchDistance(f, distance(f, e));
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moves with one finger, or before a starting distance is set, are left to the
				// view.
				if (e.getPointerCount() < 2 || ArticleFragment.getPinchDistance(f) == 0) {
					return false;
				}
				float d = distance(f, e);
				float change = d - ArticleFragment.getPinchDistance(f);
				// After each step the distance resets to the current spread, so a slow 100 dp
				// spread gives two steps up with 20 dp left over.
				if (Math.abs(change) >= PINCH_STEP_DP) {
					// Spreading the fingers passes true, closing them passes false.
					ArticleFragment.getTextZoomHandler(f).zoom(change > 0);
					ArticleFragment.setPinchDistance(f, d);
				}
				return true;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting any finger ends the pinch, even if two fingers stay down.
				ArticleFragment.setPinchDistance(f, 0);
				return false;
			default:
				return false;
		}
	}

	private static float distance(ArticleFragment f, MotionEvent e) {
		// Uses only the first two pointers and measures in dp, so a step is the same physical
		// distance at any density.
		return ArticleFragment.getDistanceInDp(f, e.getX(0), e.getY(0), e.getX(1), e.getY(1));
	}
}
