/*
 * A TextView whose typeface is loaded from the "fonts/fontawesome.ttf" asset in the constructor,
 * so each view creates a new Typeface.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the icon font, whose glyphs the code sets as text.
 */
public class FontAwesomeTextView extends TextView {

	public FontAwesomeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf"));
	}

}
