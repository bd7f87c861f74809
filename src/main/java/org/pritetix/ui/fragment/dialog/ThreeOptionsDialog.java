/*
 * Adds a neutral button to OkCancelDialog. Its label goes into the same arguments, onCreateDialog
 * adds the button to the built dialog, and onClick sends the neutral button to onNeutralClick and
 * the others to the parent's routing.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * An OkCancelDialog with a third, neutral button, which calls onNeutralClick.
 */
public abstract class ThreeOptionsDialog extends OkCancelDialog {

	public void setArguments(String title, String message, String positiveLabel, String neutralLabel, String negativeLabel) {
		setArguments(title, message, positiveLabel, negativeLabel);
		// Must run after the four-label setArguments, which creates the bundle this adds to.
		getArguments().putString("ARG_NEUTRAL", neutralLabel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
		// Set on the created AlertDialog, which accepts buttons before it is shown.
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getArguments().getString("ARG_NEUTRAL"), this);
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			onNeutralClick();
		} else {
			super.onClick(dialog, which);
		}
	}

	protected abstract void onNeutralClick();
}
