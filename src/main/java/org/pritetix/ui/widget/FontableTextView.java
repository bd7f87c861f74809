/*
 * A TextView that applies AppUtil.getCustomFont at construction; on null it keeps its default
 * typeface, and a later change of font does not reach existing views.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.pritetix.app.AppUtil;

/**
 * A TextView in the current service's typeface, when the service has one.
 */
public class FontableTextView extends TextView {

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface typeface = AppUtil.getCustomFont(context);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}

}
