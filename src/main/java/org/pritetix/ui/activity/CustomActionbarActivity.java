/*
 * Base for screens whose action bar shows an inflated custom title view instead of the standard
 * title. It also keeps the app configuration for subclasses.
 */
package org.pritetix.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;

/**
 * A screen whose action bar shows a custom view with a title.
 */
public class CustomActionbarActivity extends BaseActivity {

	protected Cfg cfg;
	protected ActionBar mActionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cfg is null until super.onCreate has run.
		cfg = AppUtil.getCfg(this);
	}

	protected void setActionBarVideo(int layoutResId, String title) {
		mActionbar = getSupportActionBar();
		// Inflated with no parent because the action bar becomes its parent in setCustomView.
		View v = getLayoutInflater().inflate(layoutResId, null);
		((TextView) v.findViewById(gov.bbg.voa.R.id.actionbar_video_title)).setText(title);
		// The standard title is hidden so the custom view's title is not shown twice.
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(v);
	}

}
