/*
 * Click listener that opens the fragment's date picker dialog through the static
 * showDatePickerDialog, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import org.pritetix.ui.fragment.audio.ProgramDatePickerFragment;

public class DatePickerClickListener implements View.OnClickListener {

	private final ProgramDatePickerFragment fragment;

	public DatePickerClickListener(ProgramDatePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ProgramDatePickerFragment.showDatePickerDialog(fragment);
	}
}
