/*
 * The launcher screen, filled entirely by ServiceSelectionFragment.
 */
package org.pritetix.ui.activity;

import android.os.Bundle;

import org.pritetix.ui.fragment.ServiceSelectionFragment;

/**
 * The launcher: the list of language services. A chosen service opens HomeActivity.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on first creation, because the manager restores it
		// afterwards.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, ServiceSelectionFragment.newInstance()).commit();
		}
	}
}
