/*
 * Base for two-button alert dialogs. setArguments stores the title, the message and the button
 * labels, onCreateDialog builds the dialog from them, and onClick routes the buttons to the
 * subclass. findListener is shared by the dialogs of this package to reach whoever must hear the
 * outcome. It searches the parent fragment, then the target fragment, then every fragment of the
 * dialog's manager, and finally the activity.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A dialog with a title, a message and two buttons, which call onPositiveClick and onNegativeClick.
 */
public abstract class OkCancelDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public void setArguments(String title, String message, String positiveLabel, String negativeLabel) {
		Bundle args = new Bundle();
		args.putString("ARG_TITLE", title);
		args.putString("ARG_MESSAGE", message);
		args.putString("ARG_POSITIVE", positiveLabel);
		args.putString("ARG_NEGATIVE", negativeLabel);
		// Must be called before the dialog is shown, since onCreateDialog reads these keys.
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("ARG_TITLE"))
				.setMessage(args.getString("ARG_MESSAGE"))
				.setPositiveButton(args.getString("ARG_POSITIVE"), this)
				.setNegativeButton(args.getString("ARG_NEGATIVE"), this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every other value, the negative and the neutral button alike, goes to onNegativeClick;
		// ThreeOptionsDialog intercepts the neutral button before this.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			onPositiveClick();
		} else {
			onNegativeClick();
		}
	}

	protected abstract void onPositiveClick();

	protected abstract void onNegativeClick();

	/**
	 * Returns the first of the parent fragment, the target fragment, the manager's fragments and
	 * the activity that is an instance of type.
	 */
	public static <T> T findListener(Fragment dialog, Class<T> type) {
		// isInstance is false for null, so a missing parent or target just moves the search on.
		if (type.isInstance(dialog.getParentFragment())) {
			return type.cast(dialog.getParentFragment());
		}
		if (type.isInstance(dialog.getTargetFragment())) {
			return type.cast(dialog.getTargetFragment());
		}
		if (dialog.getFragmentManager() != null && dialog.getFragmentManager().getFragments() != null) {
			// The list may hold null entries, which isInstance skips; it also holds the dialog
			// itself, so a dialog that implements the type finds itself.
			for (Fragment f : dialog.getFragmentManager().getFragments()) {
				if (type.isInstance(f)) {
					return type.cast(f);
				}
			}
		}
		return type.isInstance(dialog.getActivity()) ? type.cast(dialog.getActivity()) : null;
	}

	/**
	 * The upload terms: OK calls UploadListener.onUpload, Cancel just dismisses.
	 */
	public static class UploadDialog extends OkCancelDialog {

		public interface UploadListener {
			void onUpload();
		}

		public static void show(FragmentManager manager, String title, String message, String ok, String cancel) {
			UploadDialog dialog = new UploadDialog();
			dialog.setArguments(title, message, ok, cancel);
			dialog.show(manager, "DIALOG_UPLOAD");
		}

		@Override
		protected void onPositiveClick() {
			UploadListener listener = findListener(this, UploadListener.class);
			if (listener != null) {
				listener.onUpload();
			}
		}

		@Override
		protected void onNegativeClick() {
		}
	}
}
