/*
 * Changes only how touches are routed: for any event with two or more pointers it asks every
 * ancestor to stop intercepting, then lets WebView handle the event as usual.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The article WebView inside the scroll view: while two fingers are down the parents may not
 * take the gesture, so a pinch reaches the WebView's own touch listener.
 */
public class PagerWebView extends WebView {

	public PagerWebView(Context context) {
		super(context);
	}

	public PagerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Android clears the request at the next gesture's down event, so one-finger scrolls still
		// reach the parents.
		if (event.getPointerCount() > 1 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
}
