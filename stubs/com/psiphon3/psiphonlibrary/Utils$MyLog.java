/*
 * Stand-in for the circumvention tunnel's Utils.MyLog (outside code that cannot be had here). The
 * tunnel's log history is not kept by the stand-in, so there is nothing to restore.
 */
package com.psiphon3.psiphonlibrary;

public class Utils$MyLog {

	public static void restoreLogHistory() {
	}

}
