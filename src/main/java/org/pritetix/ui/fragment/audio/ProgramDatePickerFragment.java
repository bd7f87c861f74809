/*
 * Shows a date in a header view and lets the user pick another one from a dialog. The starting
 * date comes from the "date" argument, which onCreateView copies into selectedDate and shows in
 * the medium date style for the default locale. A click on the picker view is handled by a
 * DatePickerClickListener that is given this fragment, and showDatePickerDialog opens a dialog
 * seeded with selectedDate. When a date is set, onDateSet stores it, redraws the text and passes
 * the same values on to the parent fragment if that fragment listens for dates.
 */
package org.pritetix.ui.fragment.audio;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.pritetix.app.AppUtil;
import org.pritetix.ui.fragment.dialog.DatePickerDialogFragment;

import unnamed.DatePickerClickListener;
import unnamed.ProgramDatePickerDialog;

public class ProgramDatePickerFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

	private DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
	
	private TextView dateText;
	/**
	 * Epoch milliseconds of the shown date; it stays null until onCreateView reads the argument,
	 * so updateDateText and showDatePickerDialog depend on onCreateView having run.
	 */
	private Long selectedDate;
	
	/**
	 * Static entry point that opens the picker dialog, registered under the tag
	 * "datePickerFragment", with this fragment as its callback and the current selectedDate as its
	 * argument.
	 */
	public static void showDatePickerDialog(ProgramDatePickerFragment fragment) {
		DatePickerDialogFragment dialog = new ProgramDatePickerDialog(fragment);
		dialog.setArguments(fragment.selectedDate);
		dialog.show(fragment.getFragmentManager(), "datePickerFragment");
	}
	
	public static ProgramDatePickerFragment newInstace(long date) {
		ProgramDatePickerFragment f = new ProgramDatePickerFragment();
		f.setArguments(Long.valueOf(date));
		return f;
	}
	
	
	public void setArguments(Long date) {
		Bundle b = new Bundle();
		b.putLong("date", date);
		super.setArguments(b);
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// The calendar starts at the current instant and only year, month and day are replaced, so
		// the stored value keeps the current time of day. The month is zero-based as DatePicker
		// delivers it, so 0 is January.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		selectedDate = c.getTimeInMillis();
		
		updateDateText();
		
		// The parent receives the raw year, month and day rather than selectedDate, so it must
		// build its own timestamp from them.
		Fragment parent = getParentFragment();
		if (parent instanceof DatePickerDialog.OnDateSetListener) {
			((DatePickerDialog.OnDateSetListener) parent).onDateSet(view, year, month, dayOfMonth);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
		selectedDate = getArguments().getLong("date");
		
		// A null root means the layout's own root layout parameters are not applied against a
		// parent.
		View content = inflater.inflate(rtl ? R.layout.f_datepicker_rtl : R.layout.f_datepicker, null);
		dateText = (TextView) content.findViewById(R.id.f_datepicker_date);
		updateDateText();

		content.findViewById(R.id.f_datepicker_picker).setOnClickListener(new DatePickerClickListener(this));
		
		return content;
	}

	
	private void updateDateText() {
		String dateStr = dateFormat.format(selectedDate);
		dateText.setText(dateStr);
	}
}
