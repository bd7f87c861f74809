/*
 * Asks to confirm a deletion under the tag "DIALOG_DELETE". show stores the four texts through
 * OkCancelDialog.setArguments, and the positive button notifies the listener found by
 * findListener.
 */
package org.pritetix.ui.fragment.dialog;

import android.support.v4.app.FragmentManager;

/**
 * Confirms a "delete all": OK calls DeleteListener.onDelete, Cancel just dismisses.
 */
public class OkCancelDialog$DeleteDialog extends OkCancelDialog {

	public static void show(FragmentManager manager, String title, String message, String ok, String cancel) {
		OkCancelDialog$DeleteDialog dialog = new OkCancelDialog$DeleteDialog();
		dialog.setArguments(title, message, ok, cancel);
		dialog.show(manager, "DIALOG_DELETE");
	}

	@Override
	protected void onPositiveClick() {
		// When no listener is found, the tap only closes the dialog.
		OkCancelDialog$DeleteDialog$DeleteListener listener = findListener(this, OkCancelDialog$DeleteDialog$DeleteListener.class);
		if (listener != null) {
			listener.onDelete();
		}
	}

	@Override
	protected void onNegativeClick() {
	}
}
