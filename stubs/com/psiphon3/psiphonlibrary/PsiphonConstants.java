/*
 * Stand-in for the circumvention tunnel's PsiphonConstants (outside code that cannot be had here):
 * only the debug switch the app sets.
 */
package com.psiphon3.psiphonlibrary;

public class PsiphonConstants {

	public static boolean DEBUG = false;

}
