/*
 * Shows an uploading spinner with a Cancel button. The button cancels the dialog, so both the
 * button and the back key arrive at onCancel, which notifies the CancelListner found by
 * OkCancelDialog.findListener.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import gov.bbg.voa.R;

/**
 * The spinner shown while an upload runs; cancelling it (back key or its Cancel button) calls
 * onCancel of the CancelListner found by OkCancelDialog.findListener.
 */
public class ProgressDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public interface CancelListner {
		void onCancel();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.msg_uploading));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.lbl_cancel), this);
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A dismiss here would skip onCancel and so never reach the listener.
		dialog.cancel();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		CancelListner listener = OkCancelDialog.findListener(this, CancelListner.class);
		if (listener != null) {
			listener.onCancel();
		}
	}
}
