/*
 * A date picker dialog that forwards the chosen date to ProgramDatePickerFragment.
 */
package unnamed;

import android.widget.DatePicker;

import org.pritetix.ui.fragment.audio.ProgramDatePickerFragment;
import org.pritetix.ui.fragment.dialog.DatePickerDialogFragment;

/**
 * The header's date picker. The header is its target fragment, so it is found again after the
 * dialog is recreated.
 */
public class ProgramDatePickerDialog extends DatePickerDialogFragment {

	/**
	 * The public no-argument constructor lets the framework recreate the fragment; the target set
	 * by the other constructor survives that recreation.
	 */
	public ProgramDatePickerDialog() {
	}

	public ProgramDatePickerDialog(ProgramDatePickerFragment fragment) {
		setTargetFragment(fragment, 0);
	}

	/**
	 * The month follows DatePicker's zero-based convention and is passed on unchanged.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		((ProgramDatePickerFragment) getTargetFragment()).onDateSet(view, year, month, day);
	}
}
