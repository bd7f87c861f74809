/*
 * Builds the per-program reminder broadcast and its PendingIntent for the AlarmManager. When the
 * reminder fires, it checks the Alarms table for a row with that program id and shows an
 * auto-cancelling notification on the program_reminders channel only if such a row exists.
 * Deleting the alarm row therefore cancels the reminder even when the system alarm is still
 * pending.
 */
package org.pritetix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import gov.bbg.voa.R;

import org.pritetix.provider.Contract$Alarms;
import org.pritetix.util.NotificationUtil;

/**
 * Receives a program reminder from the AlarmManager and shows the notification, unless the
 * reminder's alarm row has been deleted since.
 */
public class NotificationTimeReceiver extends BroadcastReceiver {

	/**
	 * The notification channel id handed to NotificationUtil.builder, together with its label
	 * resource.
	 */
	private static final String CHANNEL = "program_reminders";

	/**
	 * The program id is also the Intent's data, so each program keeps its own pending reminder.
	 */
	public static Intent broadcastNotificationTime(Context context, String title, String programId) {
		// Intent.filterEquals ignores extras, so without this data uri all programs would share
		// one PendingIntent.
		return new Intent(context, NotificationTimeReceiver.class)
				.setData(Uri.fromParts("program", programId, null))
				.putExtra("title", title)
				.putExtra("programId", programId);
	}

	/**
	 * The reminder's broadcast for one program: setting it replaces that program's earlier alarm,
	 * and the same call gives the PendingIntent that cancels it.
	 */
	public static PendingIntent pendingNotificationTime(Context context, String title, String programId) {
		// Request code 0 is shared by every program. The data uri keeps the intents apart, and
		// FLAG_UPDATE_CURRENT replaces the stored title extra.
		return PendingIntent.getBroadcast(context, 0, broadcastNotificationTime(context, title, programId),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String programId = intent.getStringExtra("programId");
		// The alarm row is looked up by program id.
		Cursor c = context.getContentResolver().query(Contract$Alarms.CONTENT_URI, null, "program_id=?", new String[] { programId }, null);
		// A null cursor counts as no alarm, so nothing is shown.
		boolean active = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (!active) {
			return;
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b = NotificationUtil.builder(context, CHANNEL, R.string.lbl_program_reminders,
				NotificationManager.IMPORTANCE_DEFAULT);
		// Auto-cancel removes the notification when it is tapped.
		b.setSmallIcon(R.drawable.ic_program_alarm_on)
			.setContentTitle(intent.getStringExtra("title"))
			.setContentText(context.getString(R.string.msg_program_starts_soon))
			.setAutoCancel(true);
		// The notification id comes from the program id, so a repeated reminder for the same
		// program replaces its earlier notification instead of stacking.
		nm.notify(programId.hashCode(), b.getNotification());
	}
}
