/*
 * Construction alone logs elapsedRealtime, the milliseconds since boot, which wall-clock changes
 * do not affect.
 */
package org.pritetix.util;

import android.os.SystemClock;
import android.util.Log;

/** Marks the start of a timed job in the debug log. */
public class DebugTimer {

	public DebugTimer() {
		Log.d("DebugTimer", "start at " + SystemClock.elapsedRealtime() + " ms");
	}
}
