/*
 * Binds one program to a page's views once, in the constructor: title, a short-format time range
 * and the description. The star and schedule icons are kept as fields, so updateStarred and
 * updateNotification can change them later without searching the view tree again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.text.DateFormat;

import org.pritetix.provider.Contract$Program;
import org.pritetix.ui.fragment.audio.ProgramFragment;

/**
 * The views of a ProgramFragment page. The fragment handles the clicks of play, star and schedule.
 */
public class ProgramViewHolder {

	/**
	 * Public and mutable; the icons change only through the update methods, not when this field is
	 * reassigned.
	 */
	public Contract$Program program;
	private final ImageView star;
	private final ImageView schedule;

	public ProgramViewHolder(ProgramFragment pf, View root, Contract$Program program) {
		this.program = program;
		// Short time in the default locale, giving for example "9:00 AM - 9:30 AM" for a half-hour
		// program in a US locale.
		DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
		((TextView) root.findViewById(R.id.f_program_title)).setText(program.title);
		((TextView) root.findViewById(R.id.f_program_time)).setText(time.format(program.timeFrom) + " - " + time.format(program.timeTo));
		((TextView) root.findViewById(R.id.f_program_description)).setText(program.description);

		View play = root.findViewById(R.id.f_program_play);
		// Play is hidden for programs without a URL, although the listener is still attached.
		play.setVisibility(program.url != null ? View.VISIBLE : View.GONE);
		play.setOnClickListener(pf);
		star = (ImageView) root.findViewById(R.id.f_program_star);
		star.setOnClickListener(pf);
		schedule = (ImageView) root.findViewById(R.id.f_program_schedule);
		schedule.setOnClickListener(pf);

		// The icons start from the program's stored starred and notification flags.
		updateStarred(program.starred);
		updateNotification(program.hasNotification);
	}

	public void updateStarred(boolean starred) {
		star.setImageResource(starred ? R.drawable.ic_program_star_on : R.drawable.ic_program_star_off);
	}

	public void updateNotification(boolean notification) {
		schedule.setImageResource(notification ? R.drawable.ic_program_alarm_on : R.drawable.ic_program_alarm_off);
	}
}
