/*
 * Stand-in for Google Play services' CastDevice (outside code that cannot be had here). A media
 * route of a cast device carries the device's name in its extras under EXTRA_CAST_DEVICE; other
 * routes give no device.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

	public static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

	private CastDevice() {
	}

	public static CastDevice getFromBundle(Bundle extras) {
		// Only the key's presence counts here, and the device made carries no name or details.
		return extras != null && extras.getString(EXTRA_CAST_DEVICE) != null ? new CastDevice() : null;
	}

}
