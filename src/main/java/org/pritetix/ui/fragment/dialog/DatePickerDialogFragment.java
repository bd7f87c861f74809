/*
 * A date picker dialog that opens on the date stored in its arguments; subclasses receive the
 * picked date by overriding onDateSet.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker opened on the "date" argument (ms). Subclasses receive the picked date in onDateSet.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * date must not be null, since putLong unboxes it.
	 */
	public void setArguments(Long date) {
		Bundle b = new Bundle();
		b.putLong("date", date);
		setArguments(b);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same base DatePickerDialog takes, so no shift is
		// needed.
		c.setTimeInMillis(getArguments().getLong("date"));
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
	}
}
