/*
 * Each helper uses a fresh Calendar in the default zone, so the day boundaries move with the
 * device's time zone.
 */
package org.pritetix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar-day arithmetic in the device's time zone. Times are epoch milliseconds.
 */
public class DateUtil {

	/** Local midnight that starts the day of time. */
	public static long startOfDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static long addDays(long time, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Adding calendar days keeps the wall-clock time, so across a daylight-saving change one
		// day can span 23 or 25 hours.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	/** The last millisecond of the day of time. */
	public static long endOfDate(long time) {
		// The next day's start minus one ms: any time on a day gives that day's 23:59:59.999 local
		// time.
		return addDays(startOfDate(time), 1) - 1;
	}

	/** "yyyyMMdd" of the day of time. */
	public static String toYMDString(long time) {
		// Locale.US keeps the digits ASCII whatever the device locale.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(time);
	}
}
