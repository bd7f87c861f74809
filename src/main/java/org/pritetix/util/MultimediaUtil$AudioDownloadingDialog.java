/*
 * A two-button dialog that keeps its PlayInfo in the argument bundle, so the item survives when
 * the dialog is recreated; OK hands it to the playback manager.
 */
package org.pritetix.util;

import android.support.v4.app.FragmentManager;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;

/**
 * Shown when a favorite audio is still downloading. OK plays it online.
 */
public class MultimediaUtil$AudioDownloadingDialog extends OkCancelDialog {

	static void show(FragmentManager manager, String title, String message, String positiveLabel, String negativeLabel,
			PlayInfo info) {
		// The shared "DIALOG" tag stops a second dialog from stacking while one with that tag is
		// showing.
		if (manager.findFragmentByTag("DIALOG") == null) {
			MultimediaUtil$AudioDownloadingDialog dialog = new MultimediaUtil$AudioDownloadingDialog();
			dialog.setArguments(title, message, positiveLabel, negativeLabel);
			dialog.getArguments().putParcelable("ARG_PLAY_INFO", info);
			dialog.show(manager, "DIALOG");
		}
	}

	@Override
	protected void onPositiveClick() {
		PlayInfo info = getArguments().getParcelable("ARG_PLAY_INFO");
		AppUtil.getPlaybackManager(getActivity()).play(info);
	}

	/**
	 * Cancel runs no action of its own.
	 */
	@Override
	protected void onNegativeClick() {
	}
}
