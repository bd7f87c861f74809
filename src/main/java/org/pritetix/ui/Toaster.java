/*
 * Shows a short toast from a string resource.
 */
package org.pritetix.ui;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

	public static void showText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
