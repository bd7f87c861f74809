/*
 * Shows ProgramsFragment in its favourites form as the whole screen content.
 */
package org.pritetix.ui.activity;

import android.os.Bundle;

import org.pritetix.ui.fragment.audio.ProgramsFragment;

/**
 * The favorite programs of the current service.
 */
public class FavoriteProgramsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a rotation the fragment manager restores the fragment, so it is added only on
		// first creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ProgramsFragment.newFavoriteInstance())
				.commit();
		}
	}
}
