/*
 * Adapts a cursor of programs to list rows for ProgramsFragment, starting with no cursor. Each
 * bind rebuilds a Contract$Program from the current cursor row, fills the views, and tags the
 * alarm icon with that program, so this adapter's own onClick knows which program to toggle. The
 * layout direction picks an RTL or a normal row layout.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.text.DateFormat;

import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Contract$ProgramHelper;
import org.pritetix.ui.fragment.audio.ProgramsFragment;

/**
 * Rows of ProgramsFragment: start time, title, star and the reminder toggle.
 */
public class ProgramsCursorAdapter extends CursorAdapter implements View.OnClickListener {

	private final ProgramsFragment pf;
	/**
	 * Short time in the default locale, created once and reused for every row.
	 */
	private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	public ProgramsCursorAdapter(ProgramsFragment pf, Activity activity) {
		super(activity, null, 0);
		this.pf = pf;
	}

	public boolean hasProgramAt(int position) {
		// With 5 rows, positions 0 to 4 pass and -1 or 5 fail; with no cursor the count is 0, so
		// every position is rejected.
		return position >= 0 && position < getCount();
	}

	public Contract$Program getProgramAt(int position) {
		// Moves the adapter's own cursor, so later readers of the cursor see this row.
		getCursor().moveToPosition(position);
		return Contract$ProgramHelper.fromCursor(getCursor());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The layout is chosen only when a new view is made; recycled rows keep the layout they
		// were created with.
		return LayoutInflater.from(context).inflate(ProgramsFragment.isRtl(pf) ? R.layout.li_program_rtl : R.layout.li_program, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Contract$Program p = Contract$ProgramHelper.fromCursor(cursor);
		((TextView) view.findViewById(R.id.li_program_time)).setText(timeFormat.format(p.timeFrom));
		((TextView) view.findViewById(R.id.li_program_title)).setText(p.title);
		((ImageView) view.findViewById(R.id.li_program_star)).setImageResource(p.starred ? R.drawable.ic_program_star_on : R.drawable.ic_program_star_off);
		ImageView alarm = (ImageView) view.findViewById(R.id.li_program_alarm);
		alarm.setImageResource(p.hasNotification ? R.drawable.ic_program_alarm_on : R.drawable.ic_program_alarm_off);
		// Each bind retags the recycled icon with its current program, so a click reaches the
		// program shown now.
		alarm.setTag(p);
		alarm.setOnClickListener(this);
	}

	/**
	 * The reminder toggle of a row.
	 */
	@Override
	public void onClick(View v) {
		Contract$Program p = (Contract$Program) v.getTag();
		// The icon is redrawn from p.hasNotification as it stands once toggleNotification returns;
		// the row itself is not rebound.
		ProgramsFragment.toggleNotification(pf, p);
		((ImageView) v).setImageResource(p.hasNotification ? R.drawable.ic_program_alarm_on : R.drawable.ic_program_alarm_off);
	}
}
