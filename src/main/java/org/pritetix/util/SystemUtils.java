/*
 * Turns byte counts into 1024-based units with one decimal.
 */
package org.pritetix.util;

import java.util.Locale;

public class SystemUtils {

	/** A byte count for people: "512 B", "1.2 KB", "3.4 MB", "1.0 GB". */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double size = bytes / 1024.0;
		int unit = 0;
		// Stops at TB, so huge counts grow past 1024 there; 1536 bytes gives "1.5 KB" and 1048576
		// gives "1.0 MB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}
}
