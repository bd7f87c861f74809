/*
 * A three-button dialog that keeps its PlayInfo in the argument bundle, so after recreation both
 * the online play and the download act on the same item.
 */
package org.pritetix.util;

import android.support.v4.app.FragmentManager;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.ui.fragment.dialog.ThreeOptionsDialog;

/**
 * Shown when a favorite audio file is missing. Positive plays it online, neutral downloads it,
 * negative does nothing.
 */
public class MultimediaUtil$AudioMissingDialog extends ThreeOptionsDialog {

	static void show(FragmentManager manager, String title, String message, String positiveLabel, String neutralLabel,
			String negativeLabel, PlayInfo info) {
		// Uses the same "DIALOG" tag as the downloading dialog, so neither opens while a fragment
		// with that tag is present.
		if (manager.findFragmentByTag("DIALOG") == null) {
			MultimediaUtil$AudioMissingDialog dialog = new MultimediaUtil$AudioMissingDialog();
			dialog.setArguments(title, message, positiveLabel, neutralLabel, negativeLabel);
			dialog.getArguments().putParcelable("ARG_PLAY_INFO", info);
			dialog.show(manager, "DIALOG");
		}
	}

	@Override
	protected void onPositiveClick() {
		PlayInfo info = getArguments().getParcelable("ARG_PLAY_INFO");
		AppUtil.getPlaybackManager(getActivity()).play(info);
	}

	@Override
	protected void onNegativeClick() {
	}

	@Override
	protected void onNeutralClick() {
		PlayInfo info = getArguments().getParcelable("ARG_PLAY_INFO");
		// Only queues the item with the download manager; nothing plays until the user acts again.
		AppUtil.getDownloadManager(getActivity()).downloadPlayInfo(info);
	}
}
