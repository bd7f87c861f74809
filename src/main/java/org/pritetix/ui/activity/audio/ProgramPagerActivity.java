/*
 * Shows the programs of one date, or the favorites, as swipeable pages under a title strip.
 * onCreate builds the adapter, hands it to the title fragment as the source of page titles, makes
 * that fragment the pager's page-change listener and starts loader 0. onCreateLoader picks the
 * favorites query or the date query from the intent. Each finished load refills the adapter's
 * program list, which the pager and the title fragment both read. The pager gets the adapter only
 * after the first load, and the intent's "position" is applied once, on a fresh start.
 */
package org.pritetix.ui.activity.audio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import gov.bbg.voa.R;

import java.util.ArrayList;

import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Contract$ProgramHelper;
import org.pritetix.provider.ProgramOperations;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.SimplePageTitleFragment;
import org.pritetix.ui.fragment.audio.ProgramFragment;

/**
 * Pages through the program details of one day or of the favorites, under a title strip.
 */
public class ProgramPagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	private ViewPager pager;
	private SimplePageTitleFragment titleFragment;
	private ProgramPagerActivity.ProgramPagerAdapter adapter;
	/**
	 * True when the activity is re-created from saved state; then the pager keeps the page it had,
	 * and the intent's position is not applied again.
	 */
	private boolean restored;

	/**
	 * The "favorites" extra stays unset, so onCreate reads false and the date query is used.
	 */
	public static Intent INTENT_DATE(Context context, long date, int position) {
		return new Intent(context, ProgramPagerActivity.class).putExtra("date", date).putExtra("position", position);
	}

	public static Intent INTENT_FAVORITES(Context context, int position) {
		return new Intent(context, ProgramPagerActivity.class).putExtra("favorites", true).putExtra("position", position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_program_pager);
		restored = savedInstanceState != null;
		adapter = new ProgramPagerActivity.ProgramPagerAdapter(getSupportFragmentManager(), getIntent().getBooleanExtra("favorites", false));
		titleFragment = (SimplePageTitleFragment) getSupportFragmentManager().findFragmentById(R.id.a_program_pager_title);
		titleFragment.setPageInfoProvider(adapter);
		pager = (ViewPager) findViewById(R.id.a_program_pager);
		pager.addOnPageChangeListener(titleFragment);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (adapter.favorites) {
			return ProgramOperations.loaderFavorites(this, AppUtil.getCfg(this).serviceCode());
		}
		// Without a "date" extra the query gets 0.
		return ProgramOperations.loaderProgramsForDate(this, getIntent().getLongExtra("date", 0), true);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.programs.clear();
		// Rewinds before reading, as the loader may deliver the same cursor again after it was
		// already read to the end.
		data.moveToPosition(-1);
		while (data.moveToNext()) {
			adapter.programs.add(Contract$ProgramHelper.fromCursor(data));
		}
		if (pager.getAdapter() == null) {
			// Set once the pages are known, so that the start (or restored) position exists.
			pager.setAdapter(adapter);
			if (!restored) {
				pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
			}
		} else {
			// Later loads keep the adapter; because getItemPosition answers POSITION_NONE, this
			// call makes the pager drop and re-create its live pages.
			adapter.notifyDataSetChanged();
		}
		// Skipped when the cursor had no rows, since then no page and no title exist at the
		// current item.
		if (adapter.getCount() > 0) {
			titleFragment.setCurrentPosition(pager.getCurrentItem());
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * One ProgramFragment a program; the program titles label the title strip.
	 */
	public static class ProgramPagerAdapter extends FragmentStatePagerAdapter implements PageInfoProvider {

		/**
		 * Filled only by onLoadFinished; page i shows element i and its title, so the list's order
		 * is the page order.
		 */
		final ArrayList<Contract$Program> programs = new ArrayList<Contract$Program>();
		final boolean favorites;

		ProgramPagerAdapter(FragmentManager fm, boolean favorites) {
			super(fm);
			this.favorites = favorites;
		}

		@Override
		public Fragment getItem(int position) {
			Contract$Program p = programs.get(position);
			return favorites ? ProgramFragment.newInstanceFavorite(p) : ProgramFragment.newInstance(p);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reloaded pages are built anew from the new rows.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return programs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return programs.get(position).title;
		}
	}
}
