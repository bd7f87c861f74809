/*
 * A click listener that finishes the activity given to its constructor, whatever view was clicked.
 */
package org.pritetix.ui.widget;

import android.app.Activity;
import android.view.View;

/**
 * Closes the given activity on a click (the action bar's back chevron).
 */
public class ActivityFinishedOnClickListener implements View.OnClickListener {

	private Activity activity;

	public ActivityFinishedOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
