package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title, a message and three buttons, which call onPositiveClick, onNeutralClick
 * and onNegativeClick.
 */
public abstract class ThreeOptionsDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public void setArguments(String title, String message, String positiveLabel, String neutralLabel, String negativeLabel) {
		Bundle args = new Bundle();
		args.putString("ARG_TITLE", title);
		args.putString("ARG_MESSAGE", message);
		args.putString("ARG_POSITIVE", positiveLabel);
		args.putString("ARG_NEUTRAL", neutralLabel);
		args.putString("ARG_NEGATIVE", negativeLabel);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("ARG_TITLE"))
				.setMessage(args.getString("ARG_MESSAGE"))
				.setPositiveButton(args.getString("ARG_POSITIVE"), this)
				.setNeutralButton(args.getString("ARG_NEUTRAL"), this)
				.setNegativeButton(args.getString("ARG_NEGATIVE"), this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			onPositiveClick();
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			onNeutralClick();
		} else {
			onNegativeClick();
		}
	}

	protected abstract void onPositiveClick();

	protected abstract void onNegativeClick();

	protected abstract void onNeutralClick();
}
