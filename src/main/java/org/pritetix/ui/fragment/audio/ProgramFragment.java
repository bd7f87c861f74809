/*
 * Shows the detail page of one program and handles its play, star and reminder buttons. The
 * arguments bundle carries the parcelled program and a "favorite" flag. onCreateView reads both
 * and builds a ProgramViewHolder from this fragment, the view and the program. The star and
 * reminder actions change the holder's program object in place, write the change through the
 * content resolver and then ask the holder to redraw. serviceCode is read from the app
 * configuration in onCreate and scopes every favorite write.
 */
package org.pritetix.ui.fragment.audio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gov.bbg.voa.R;

import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract$Alarm;
import org.pritetix.provider.Contract$AlarmHelper;
import org.pritetix.provider.Contract$Alarms;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.ProgramOperations;
import org.pritetix.receiver.NotificationTimeReceiver;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;

import unnamed.ProgramViewHolder;

public class ProgramFragment extends Fragment implements View.OnClickListener {

	/**
	 * True when the page was opened through newInstanceFavorite. It is passed on to playAudio and
	 * exposed through isFavorite.
	 */
	private boolean favorite;
	private ProgramViewHolder vh;
	private String serviceCode;
	
	
	public static boolean isFavorite(ProgramFragment pf) { return pf.favorite; }


	/**
	 * The two factories differ only in the "favorite" flag stored next to the program.
	 */
	public static ProgramFragment newInstance(Contract$Program p) {
		ProgramFragment pf = new ProgramFragment();
		
		Bundle b = new Bundle();
		b.putParcelable("program", p);
		b.putBoolean("favorite", false);
		pf.setArguments(b);
		
		return pf;
	}
	
	
	public static ProgramFragment newInstanceFavorite(Contract$Program p) {
		ProgramFragment pf = new ProgramFragment();
		
		Bundle b = new Bundle();
		b.putParcelable("program", p);
		b.putBoolean("favorite", true);
		pf.setArguments(b);
		
		return pf;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_program_play:
			// Play uses the program from the arguments, while star and reminder use the holder's
			// program.
			Contract$Program pp = (Contract$Program) getArguments().getParcelable("program");
			MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(), pp, favorite);
			break;
		case R.id.f_program_star:
			// The starred flag is flipped first, so the update call and the branch below both see
			// the new state. Starring inserts a favorite row, records a tracking event and starts
			// downloading the program's files; unstarring only deletes the row.
			Contract$Program ps = vh.program;
			ps.starred = !ps.starred;
			
			ContentResolver cr = getActivity().getContentResolver();
			
			ProgramOperations.updateFavoriteProgram(cr, serviceCode, ps.programId, ps.starred);
			
			if (ps.starred) {
				ProgramOperations.insertFavoriteProgram(cr, serviceCode, ps.programId);
				TrackingUtils.programStarred(getActivity(), ps.programId, ps.title);
				AppUtil.getDownloadManager(getActivity()).downloadFiles(ps, getActivity(), true);
			} 
			else {
				ProgramOperations.deleteFavoriteProgram(cr, serviceCode, ps.programId);
			}
			
			
			vh.updateStarred(ps.starred);
			break;
		case R.id.f_program_schedule:
			Contract$Program pt = vh.program;
			// Cancelling removes every stored alarm row for this program id and the system alarm.
			if (pt.hasNotification) {
				pt.hasNotification = false;
				getActivity().getContentResolver().delete(Contract$Alarms.CONTENT_URI, 
						"program_id=?", 
						new String[] { pt.programId });
				((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(
						NotificationTimeReceiver.pendingNotificationTime(getActivity(), pt.title, pt.programId));
			} else {
				// Setting a reminder stores an alarm row and schedules a wake-up broadcast at
				// alarmTime.
				pt.hasNotification = true;
				
				// The configured interval is multiplied by 1000 and subtracted from the start
				// time. For example, 600 gives an alarm 600000 ms, or ten minutes, before
				// timeFrom, because AlarmManager reads alarmTime as epoch milliseconds.
				int interval = AppUtil.getCfg(getActivity()).notifInterval()*1000;

				
				Contract$Alarm alarm = new Contract$Alarm();
				alarm.programTime = pt.timeFrom;
				alarm.alarmTitle = pt.title;
				alarm.programId = pt.programId;
				alarm.alarmTime = alarm.programTime - interval;
				ContentValues cv = Contract$AlarmHelper.toContentValues(alarm);
				
				getActivity().getContentResolver().insert(Contract$Alarms.CONTENT_URI, cv);
				
				// broadcast notification 
				PendingIntent pending = NotificationTimeReceiver.pendingNotificationTime(getActivity(), alarm.alarmTitle, alarm.programId);
				
				// get the AlarmManager service
				AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
				
				// RTC_WAKEUP fires at that wall-clock time even while the device sleeps. An
				// alarmTime already in the past fires at once.
				am.set(AlarmManager.RTC_WAKEUP, alarm.alarmTime, pending);
			}
			
			// The holder redraws from pt.hasNotification, which both branches set before this
			// point.
			vh.updateNotification(pt.hasNotification);
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read in onCreate so the star handler has the service code before any click arrives.
		serviceCode = AppUtil.getCfg(getActivity()).serviceCode();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		favorite = getArguments().getBoolean("favorite");
		Contract$Program program = (Contract$Program) getArguments().getParcelable("program");
				
		// The layout direction follows the program's own rtl flag, not the service setting.
		View v = inflater.inflate(program.rtl ? R.layout.f_program_rtl : R.layout.f_program, container, false);

		vh = new ProgramViewHolder(this, v, program);
		
		return v;
	}
}
