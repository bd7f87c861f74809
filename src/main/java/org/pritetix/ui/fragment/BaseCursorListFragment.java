/*
 * Base for list fragments whose rows come from a cursor. Subclasses supply the adapter and the
 * loader; this class runs loader 0, swaps each result into the adapter and clears it on reset. An
 * observer on the alarms and favorite-programs URIs forces a reload when they change, from
 * onActivityCreated until onDestroyView. It also holds the current action mode so it can be
 * closed, and shows the options menu only for favorites lists.
 */
package org.pritetix.ui.fragment;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import gov.bbg.voa.R;

import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Alarms;
import org.pritetix.ui.ContextMenuFragment;

/**
 * A list fragment fed by a cursor loader, with an action mode on its rows. The favorites list
 * ("favorites" argument) offers "delete all" in the options menu.
 */
public abstract class BaseCursorListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, ContextMenuFragment {

	private ActionMode actionMode;
	private ContentObserver stateObserver;

	public abstract CursorAdapter newCursorAdapter(Activity activity);

	public abstract CursorLoader newCursorLoader();

	/**
	 * False when there are no arguments or no "favorites" key.
	 */
	public boolean isFavorites() {
		return getArguments() != null && getArguments().getBoolean("favorites");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(isFavorites());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must be set before initLoader, because a result can be delivered at once and
		// onLoadFinished casts getListAdapter.
		setListAdapter(newCursorAdapter(getActivity()));
		Loader<Cursor> loader = getLoaderManager().initLoader(0, null, this);
		// The rows show favorite and reminder state, which other tables hold: their changes reload.
		stateObserver = loader.new ForceLoadContentObserver();
		// true: changes to URIs below these also trigger a reload.
		getActivity().getContentResolver().registerContentObserver(Contract$Alarms.CONTENT_URI, true, stateObserver);
		getActivity().getContentResolver().registerContentObserver(Contract.Programs.FAVORITE_CONTENT_URI, true, stateObserver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getContentResolver().unregisterContentObserver(stateObserver);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.favorite_programs, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_deleteAll) {
			showDeleteDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void showDeleteDialog() {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return newCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		((CursorAdapter) getListAdapter()).swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((CursorAdapter) getListAdapter()).swapCursor(null);
	}

	protected void setActionMode(ActionMode mode) {
		actionMode = mode;
	}

	@Override
	public void finishActionMode() {
		if (actionMode != null) {
			// Cleared before finish, so that a callback run by finish that comes back here finds
			// no mode and does not finish it twice.
			ActionMode mode = actionMode;
			actionMode = null;
			mode.finish();
		}
	}

	/**
	 * No context menu state is kept beyond the action mode.
	 */
	@Override
	public void clearContextMenuCreated() {
	}
}
