/*
 * Lays out the banners fragment and the day's program list in a_home, and fills the options menu
 * from R.menu.home. Menu choices open FavoriteProgramsActivity or UploadActivity, and each upload
 * entry may preselect a content type.
 */
package org.pritetix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import gov.bbg.voa.R;

import org.pritetix.ui.fragment.TopBannersFragment;
import org.pritetix.ui.fragment.audio.ProgramsForDayFragment;

/**
 * The home screen: the live banners above today's programme schedule. Its menu holds the share
 * anchor menu_invisibleBtn and opens the favourite programmes and the upload form.
 */
public class HomeActivity extends BaseActivity {

	public static Intent INTENT_HOME(Context context) {
		return new Intent(context, HomeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_home);
		// Restored screens get their fragments back from the fragment manager, so the fragments
		// are added only on first creation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.home_banners, TopBannersFragment.newInstance())
					.add(R.id.home_programs, ProgramsForDayFragment.newInstance(System.currentTimeMillis()))
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_favorites:
				startActivity(new Intent(this, FavoriteProgramsActivity.class));
				return true;
			// No contentType extra is added here, so the form starts without a preset type.
			case R.id.menu_upload:
				startActivity(new Intent(this, UploadActivity.class));
				return true;
			case R.id.menu_upload_audio:
				// Per UploadActivity's extras, 3 presets audio and 4 presets text.
				startActivity(new Intent(this, UploadActivity.class).putExtra("contentType", 3));
				return true;
			case R.id.menu_upload_text:
				startActivity(new Intent(this, UploadActivity.class).putExtra("contentType", 4));
				return true;
		}
		// Items not handled here go to the superclass, which returns false for items it does not
		// know.
		return super.onOptionsItemSelected(item);
	}
}
