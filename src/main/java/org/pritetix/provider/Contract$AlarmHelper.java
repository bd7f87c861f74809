/*
 * Maps a Contract$Alarm field by field onto the four alarm columns as ContentValues for an insert
 * or an update.
 */
package org.pritetix.provider;

import android.content.ContentValues;

public class Contract$AlarmHelper {

	public static ContentValues toContentValues(Contract$Alarm a) {
		ContentValues v = new ContentValues();
		v.put("program_id", a.programId);
		v.put("program_time", a.programTime);
		v.put("alarm_time", a.alarmTime);
		v.put("alarm_title", a.alarmTitle);
		return v;
	}
}
