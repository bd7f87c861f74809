/*
 * Hosts UploadFormFragment as the whole screen content. The form reads the launching intent's
 * extras.
 */
package org.pritetix.ui.activity;

import android.os.Bundle;

import org.pritetix.ui.fragment.UploadFormFragment;

/**
 * Hosts the upload form. Its intent carries the extras the form reads: "contentType" (1 image,
 * 2 video, 3 audio, 4 text), "type", "uri" and "text".
 */
public class UploadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the action bar before the form is added, so the form goes below it.
		getSupportActionBar();
		// The form is retained, so after a rotation the manager brings it back by itself.
		if (savedInstanceState == null) {
			// Only the first creation reaches this line.
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, UploadFormFragment.newInstance()).commit();
		}
	}
}
