/*
 * Changes the stored article font size by STEP within MIN_SIZE..MAX_SIZE and announces the change
 * through the app Broadcaster. Each ArticleFragment owns one handler, which registers itself when
 * created. onReceive then tells its fragment to re-render, so a zoom in one article updates every
 * open one. unregisterReceiver must be called when the fragment goes away.
 */
package org.pritetix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.ui.fragment.article.ArticleFragment;
import org.pritetix.util.DisplayUtils;

/**
 * Steps the user's article text size and tells every open article fragment, each of which
 * listens through its own handler.
 */
public class ArticleTextZoomHandler extends BroadcastReceiver {

	public static final String E_TEXT_SIZE_CHANGED = "eventArticleTextSizeChanged";
	public static final int MIN_SIZE = 10;
	public static final int MAX_SIZE = 32;
	public static final int STEP = 2;

	private final ArticleFragment fragment;
	private final Context context;
	private final Broadcaster broadcaster;

	public ArticleTextZoomHandler(ArticleFragment fragment) {
		this.fragment = fragment;
		// The fragment must be attached here, since getActivity is called. The application context
		// is kept so this handler does not hold the activity.
		context = fragment.getActivity().getApplicationContext();
		broadcaster = AppUtil.getBroadcaster(context);
		broadcaster.register(this, E_TEXT_SIZE_CHANGED);
	}

	/**
	 * One step up or down within MIN_SIZE..MAX_SIZE; a step past a bound changes nothing.
	 */
	public void zoom(boolean larger) {
		// For example, 30 plus one step gives 32, which is stored, while 32 plus one step gives
		// 34, which is rejected and leaves the size at 32.
		int size = DisplayUtils.getFontSize(context) + (larger ? STEP : -STEP);
		if (size >= MIN_SIZE && size <= MAX_SIZE) {
			DisplayUtils.setFontSize(context, size);
			// The sender is registered as well, so the fragment that zoomed also updates through
			// its own onReceive.
			broadcaster.send(E_TEXT_SIZE_CHANGED);
		}
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		fragment.textSizeChanged();
	}

	public void unregisterReceiver() {
		broadcaster.unregister(this);
	}
}
