/*
 * Builds a one-day screen from two child fragments: a date header at the top and the program list
 * for that date below it. The date comes from the "date" argument, or from "selectedDate" when the
 * screen is recreated. onActivityCreated looks up the children by the tags "Header" and "List" and
 * adds only the missing ones, so children the system restored are not added a second time. When
 * the header's dialog sets a date, the header forwards it to onDateSet here, which replaces both
 * children with new instances for that day. The context menu callbacks are passed straight to the
 * list fragment.
 */
package org.pritetix.ui.fragment.audio;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import gov.bbg.voa.R;

import java.util.Calendar;

import org.pritetix.ui.ContextMenuFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog$ContextMenuListener;

public class ProgramsForDayFragment extends Fragment implements DatePickerDialog.OnDateSetListener, ContextMenuFragment, ContextMenuDialog$ContextMenuListener {

	private ProgramDatePickerFragment headerFragment;
	private ProgramsFragment listFragment;
	
	/**
	 * Epoch milliseconds of the shown day. It is set in onActivityCreated and onDateSet and saved
	 * in onSaveInstanceState.
	 */
	private Long selectedDate;
	
	public static ProgramsForDayFragment newInstance(long date) {
		ProgramsForDayFragment pfdf = new ProgramsForDayFragment();
		pfdf.setArguments(date);
		return pfdf;
	}
	
	/**
	 * Overload that wraps the date in a bundle under "date", the key onActivityCreated reads when
	 * there is no saved state.
	 */
	public void setArguments(long date) {
		Bundle b = new Bundle();
		b.putLong("date", date);
		super.setArguments(b);
	}
	
	@Override
	public void clearContextMenuCreated() {
		// Assumes listFragment was already set up by onActivityCreated; only onContextItemClicked
		// checks for null.
		listFragment.clearContextMenuCreated();
	}
	

	@Override
	public void finishActionMode() {
		listFragment.finishActionMode();
	}
	
	
	@Override
	public void onContextItemClicked(String tag, int requestCode, int itemId) {
		if (listFragment != null) {
			listFragment.onContextItemClicked(tag, requestCode, itemId);
		}
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// Only the date fields are replaced, so the time of day stays at the current time.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		selectedDate = c.getTimeInMillis();
		headerFragment = ProgramDatePickerFragment.newInstace(selectedDate);
		// The old list's action mode is closed before that list is replaced, so its menu and
		// highlight do not outlive it.
		listFragment.finishActionMode();
		listFragment = ProgramsFragment.newInstance(selectedDate);
				
		// Both children are swapped in one transaction under the same tags, so a later
		// onActivityCreated finds the new instances by tag.
		getChildFragmentManager().beginTransaction()
			.replace(R.id.f_programs_for_day_header, headerFragment, "Header")
			.replace(R.id.f_programs_for_day_list, listFragment, "List")
			.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_programs_for_day, null);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the picked date makes a recreated screen show that date instead of the original
		// argument.
		outState.putLong("selectedDate", selectedDate);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState != null) {
			selectedDate = savedInstanceState.getLong("selectedDate");
		} else {
			selectedDate = getArguments().getLong("date");
		}
		
		FragmentManager fm = getChildFragmentManager();
		
		headerFragment = (ProgramDatePickerFragment) fm.findFragmentByTag("Header");
		listFragment = (ProgramsFragment) fm.findFragmentByTag("List");

		// One transaction is opened only when at least one child is missing; each child is created
		// from selectedDate just before it is added.
		boolean needsCommit = false;
		if (headerFragment == null) {
			needsCommit = true;
		}
		if (listFragment == null) {
			needsCommit = true;
		}
		if (needsCommit) {
			FragmentTransaction ft = fm.beginTransaction();
			
			if (headerFragment == null) {
				headerFragment = ProgramDatePickerFragment.newInstace(selectedDate);
				ft.add(R.id.f_programs_for_day_header, headerFragment, "Header");
			}
			
			if (listFragment == null) {
				listFragment = ProgramsFragment.newInstance(selectedDate);
				ft.add(R.id.f_programs_for_day_list, listFragment, "List");
			}
			
			ft.commit();
		}
	}	
}
