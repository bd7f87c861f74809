/*
 * Three-choice dialog for a multimedia video whose local file is missing: play online streams the
 * remote URL, download queues the item through the download manager, and cancel does nothing. The
 * item travels as a parcelable argument so every button handler can read it back.
 */
package org.pritetix.util;

import android.support.v4.app.FragmentManager;

import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract$Multimedia;
import org.pritetix.ui.activity.multimedia.VideoActivity;
import org.pritetix.ui.fragment.dialog.ThreeOptionsDialog;

public class MultimediaUtil$MultimediaVideoMissingDialog extends ThreeOptionsDialog {

    static void show(FragmentManager manager, String title, String message, String positiveLabel, String neutralLabel,
            String negativeLabel, Contract$Multimedia m) {
        // No second dialog is added while any fragment tagged DIALOG is showing.
        if (manager.findFragmentByTag("DIALOG") == null) {
            MultimediaUtil$MultimediaVideoMissingDialog dialog = new MultimediaUtil$MultimediaVideoMissingDialog();
            dialog.setArguments(title, message, positiveLabel, neutralLabel, negativeLabel);
            dialog.getArguments().putParcelable("ARG_MULTIMEDIA", m);
            dialog.show(manager, "DIALOG");
        }
    }

    @Override
    protected void onPositiveClick() {
        Contract$Multimedia m = getArguments().getParcelable("ARG_MULTIMEDIA");
        startActivity(VideoActivity.INTENT_PLAY(getActivity(), m.video.url, m.multimediaId, m.video.title, null, false));
    }

    @Override
    protected void onNegativeClick() {
    }

    @Override
    protected void onNeutralClick() {
        Contract$Multimedia m = getArguments().getParcelable("ARG_MULTIMEDIA");
        // Hands the whole multimedia item to the download manager; nothing is played afterwards,
        // so the user must choose to play again once the download finishes.
        AppUtil.getDownloadManager(getActivity()).downloadFiles(m, null, false);
    }
}
