/*
 * A progress dialog with a spinner, a title and a message; showDialog puts the texts into the
 * arguments and onCreateDialog reads them back.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A spinner dialog with a title and a message, added with the tag "FRAGMENT_DIALOG".
 */
public class IndeterminateProgressDialog extends DialogFragment {

	public static void showDialog(FragmentManager manager, String title, String message, boolean cancelable) {
		IndeterminateProgressDialog dialog = new IndeterminateProgressDialog();
		Bundle args = new Bundle();
		args.putString("ARG_TITLE", title);
		args.putString("ARG_MESSAGE", message);
		dialog.setArguments(args);
		// Set on the fragment, which applies it to the dialog it creates.
		dialog.setCancelable(cancelable);
		// Each call adds a new dialog; nothing checks whether one is already shown under this tag.
		dialog.show(manager, "FRAGMENT_DIALOG");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setTitle(getArguments().getString("ARG_TITLE"));
		dialog.setMessage(getArguments().getString("ARG_MESSAGE"));
		return dialog;
	}
}
