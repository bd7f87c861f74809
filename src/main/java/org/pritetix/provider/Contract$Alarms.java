/*
 * Builds alarm URIs from a row id; getAlarmId reads that id back as text from the second path
 * segment.
 */
package org.pritetix.provider;

import android.net.Uri;

/**
 * URIs of the alarm table: alarms and alarms/<row id>.
 */
public class Contract$Alarms {

	public static final Uri CONTENT_URI = Contract.uri("alarms");

	public static Uri buildAlarmUri(long rowId) {
		return Contract.uri("alarms", Long.toString(rowId));
	}

	public static String getAlarmId(Uri uri) {
		// Throws if the URI has no segment after alarms.
		return uri.getPathSegments().get(1);
	}
}
