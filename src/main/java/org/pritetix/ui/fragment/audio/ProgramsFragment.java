/*
 * Lists programs from a cursor, either those of one day (argument "programForDate") or the
 * favorites of the current service (argument "favorites" true). newCursorAdapter and
 * newCursorLoader supply the adapter and the query, and onCreate reads the configuration and mode
 * before they are used. A long press selects a row. Before Honeycomb it opens a ContextMenuDialog
 * whose choice returns through onContextItemClicked. On later versions it highlights the row and
 * starts ProgramsFragment$ContextActionMode, which shares selectedPosition, highlightedView and
 * adapter with this class. A tap opens ProgramPagerActivity at the tapped position.
 */
package org.pritetix.ui.fragment.audio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import gov.bbg.voa.R;

import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract$Alarm;
import org.pritetix.provider.Contract$AlarmHelper;
import org.pritetix.provider.Contract$Alarms;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.ProgramOperations;
import org.pritetix.receiver.NotificationTimeReceiver;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.activity.audio.ProgramPagerActivity;
import org.pritetix.ui.fragment.BaseCursorListFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog$ContextMenuListener;
import org.pritetix.ui.fragment.dialog.OkCancelDialog$DeleteDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog$DeleteDialog$DeleteListener;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;

import unnamed.ProgramsCursorAdapter;

public class ProgramsFragment extends BaseCursorListFragment implements AdapterView.OnItemLongClickListener, ContextMenuDialog$ContextMenuListener, OkCancelDialog$DeleteDialog$DeleteListener {

	/**
	 * Assigned in onActivityCreated from the list adapter created by newCursorAdapter.
	 */
	ProgramsCursorAdapter adapter; 

	// context menu & action mode menu
	int selectedPosition = -1;
	/**
	 * Row tinted with the highlighting color while the action mode is open; the action mode resets
	 * it to white and clears it.
	 */
	View highlightedView;
	private boolean serviceRtl;
	private boolean favoritesOnly;
	private String serviceCode;


	public static int getSelectedPosition(ProgramsFragment pf) { return pf.selectedPosition; }


	/**
	 * Toggles the reminder for one program. It either removes its stored alarm rows and cancels
	 * its broadcast or stores a new alarm and schedules a broadcast.
	 */
	public static void toggleNotification(ProgramsFragment pf, Contract$Program program) {
		if (program.hasNotification) {
			program.hasNotification = false;
			pf.getActivity().getContentResolver().delete(Contract$Alarms.CONTENT_URI, 
					"program_id=?", 
					new String[] { program.programId });
			((AlarmManager) pf.getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(
					NotificationTimeReceiver.pendingNotificationTime(pf.getActivity(), program.title, program.programId));
		} else {
			program.hasNotification = true;
			
			// The interval is multiplied by 1000 and subtracted from timeFrom, so 300 puts the
			// alarm 300000 ms, or five minutes, before the program starts.
			int interval = AppUtil.getCfg(pf.getActivity()).notifInterval()*1000;

			Contract$Alarm alarm = new Contract$Alarm();
			alarm.programTime = program.timeFrom;
			alarm.alarmTitle = program.title;
			alarm.programId = program.programId;
			alarm.alarmTime = alarm.programTime - interval;
			ContentValues cv = Contract$AlarmHelper.toContentValues(alarm);
			
			pf.getActivity().getContentResolver().insert(Contract$Alarms.CONTENT_URI, cv);
			
			// broadcast notification 
			PendingIntent pending = NotificationTimeReceiver.pendingNotificationTime(pf.getActivity(), alarm.alarmTitle, alarm.programId);
			
			// get the AlarmManager service
			AlarmManager am = (AlarmManager) pf.getActivity().getSystemService(Context.ALARM_SERVICE);
			
			// The program id is the intent's data, so with request code 0 and FLAG_UPDATE_CURRENT
			// only this program's earlier alarm is replaced.
			am.set(AlarmManager.RTC_WAKEUP, alarm.alarmTime, pending);		
		}
	}
	
	
	public static boolean isRtl(ProgramsFragment pf) { return pf.serviceRtl; }


	// give ProgramsFragment$ContextActionMode access to the private handlers
	static void playProgramFor(ProgramsFragment pf, Contract$Program program) {
		pf.playProgram(program);
	}


	static void shareProgramFor(ProgramsFragment pf, Contract$Program program) {
		pf.shareProgram(program);
	}


	/**
	 * Day list factory; "favorites" false makes newCursorLoader and onListItemClick read
	 * "programForDate".
	 */
	public static ProgramsFragment newInstance(long date) {
		ProgramsFragment pf = new ProgramsFragment();
		Bundle b = new Bundle();
		b.putLong("programForDate", date);
		b.putBoolean("favorites", false);
		pf.setArguments(b);
		
		return pf;
	}
	
	
	/**
	 * Favorites factory; no date is stored because the favorites paths never read one.
	 */
	public static ProgramsFragment newFavoriteInstance() {
		ProgramsFragment pf = new ProgramsFragment();
		
		Bundle b = new Bundle();
		b.putBoolean("favorites", true);
		pf.setArguments(b);
		
		return pf;
	}

	
	@Override
	public CursorAdapter newCursorAdapter(Activity activity) {
		return new ProgramsCursorAdapter(this, activity);
	}

	
	@Override
	public CursorLoader newCursorLoader() {
		// The favorites query is scoped by serviceCode, and the day query by the stored date.
		if (favoritesOnly) {
			ProgramOperations.hasFavorites(getActivity());
			return ProgramOperations.loaderFavorites(getActivity(), serviceCode);
		} else {
			long date = getArguments().getLong("programForDate");
			return ProgramOperations.loaderProgramsForDate(getActivity(), date, true);
		}
	}
	
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);

		data.getCount();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		serviceCode = AppUtil.getCfg(getActivity()).serviceCode();
		serviceRtl = AppUtil.getCfg(getActivity()).serviceRtl();
		// All three fields are read in onCreate so they are set before the loader and list
		// callbacks use them.
		favoritesOnly = getArguments().getBoolean("favorites");
	}	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState != null) {
			// Restores the selection so that a context dialog answered after recreation still
			// finds its row.
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}

		getListView().setOnItemLongClickListener(this);
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		// The cast holds because newCursorAdapter always creates a ProgramsCursorAdapter.
		adapter = (ProgramsCursorAdapter) getListAdapter();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedPosition", selectedPosition);
	}
	
	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (favoritesOnly) {
			// The tapped position is passed on so the pager opens at the same entry, taken from
			// the same favorites or date query.
			startActivity(ProgramPagerActivity.INTENT_FAVORITES(getActivity(), position));
		} else {
			long day = getArguments().getLong("programForDate");
			startActivity(ProgramPagerActivity.INTENT_DATE(getActivity(), day, position));
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// only act on positions that hold a program
		if (adapter.hasProgramAt(position)) {
			// Before Honeycomb there is no action bar action mode, so a dialog menu is used
			// instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				selectedPosition = position;
				Contract$Program program = adapter.getProgramAt(position);
				
				if (program != null) {
					ContextMenuDialog.show(getActivity(), getFragmentManager(), program);
				}
			} else {
				// Closing any open mode first runs its onDestroyActionMode, which clears the old
				// highlight and resets selectedPosition before the new row is stored.
				finishActionMode();
				selectedPosition = position;
				highlightedView = view;
				highlightedView.setBackgroundColor(getResources().getColor(R.color.highlighting));
				setActionMode(((ActionBarActivity) getActivity()).startSupportActionMode(new ProgramsFragment$ContextActionMode(this)));
			}
		}

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	
	
	@Override
	public void onDelete() {
		// Runs after the delete dialog is confirmed and removes every favorite of this service.
		deleteAllContent();
	}

	
	protected void showDeleteDialog() {
		OkCancelDialog$DeleteDialog.show(getFragmentManager(), getString(R.string.applicationTitle),
				getString(R.string.lbl_delete_all),	getString(R.string.lbl_ok), getString(R.string.lbl_cancel));
	}
	
	
	protected void deleteAllContent() {
		ProgramOperations.deleteFavorites(getActivity().getContentResolver(), serviceCode);
	}

	
	@Override
	public void onContextItemClicked(String tag, int requestCode, int itemId) {

		// selectedPosition comes from the long press that opened the dialog. It is reset to -1
		// afterwards whether or not a program was found.
		if (adapter.hasProgramAt(selectedPosition)) {
			Contract$Program program = adapter.getProgramAt(selectedPosition);

			if (program != null) {

				switch (itemId) {
				case R.id.menu_favorite_starred:
					unstarProgram(program);
					break;
				case R.id.menu_favorite_unstarred:
					starProgram(program);
					break;
				case R.id.menu_play_audio:
					playProgram(program);
					break;
				case R.id.menu_share:
					shareProgram(program);
					break;
				}				
			}
		}

		selectedPosition = -1;
	}

	
	private void shareProgram(Contract$Program selectedProgram) {
		TrackingUtils.programShared(getActivity(), selectedProgram.programId, selectedProgram.title);
		
		SharePopupMenu popup = new SharePopupMenu(getActivity(), true, IntentUtil.SHARE_PROGRAM(selectedProgram));
		
		// The popup is anchored to the share item if shown, else to an invisible button, else to
		// the delete-all item. With none of them present the popup is dismissed without being
		// shown.
		View anchor = getActivity().findViewById(R.id.menu_share);

		if (anchor == null) {
			anchor = getActivity().findViewById(R.id.menu_invisibleBtn);
		}
		if (anchor == null) {
			anchor = getActivity().findViewById(R.id.menu_deleteAll);
		}
		
		if (anchor != null) {								
			popup.getPopupMenu().setAnchorView(anchor);
			popup.getPopupMenu().show();	
		} else {
			popup.getPopupMenu().dismiss();
		}
	}

	
	private void playProgram(Contract$Program selectedProgram) {
		MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(), selectedProgram, isFavorites());
	}
	
	
	/**
	 * Clears the flag in memory and deletes the favorite row. Unlike starring, it records no
	 * tracking event.
	 */
	final void unstarProgram(Contract$Program selectedProgram) {
		selectedProgram.starred = false;
		ProgramOperations.deleteFavoriteProgram(getActivity().getContentResolver(), serviceCode, selectedProgram.programId);
	}

	
	/**
	 * Inserts the favorite row, records a tracking event and starts downloading the program's
	 * files. It leaves program.starred unchanged.
	 */
	final void starProgram(Contract$Program selectedProgram) {
		ProgramOperations.insertFavoriteProgram(getActivity().getContentResolver(), serviceCode, selectedProgram.programId);
		TrackingUtils.programStarred(getActivity(), selectedProgram.programId, selectedProgram.title);
		AppUtil.getDownloadManager(getActivity()).downloadFiles(selectedProgram, getActivity(), true);
	}
}
