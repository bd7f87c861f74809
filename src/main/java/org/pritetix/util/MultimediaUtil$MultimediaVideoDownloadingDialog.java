/*
 * Confirmation dialog for a multimedia video that is still downloading: the positive button
 * streams the item's remote video URL and the negative button does nothing.
 */
package org.pritetix.util;

import android.support.v4.app.FragmentManager;

import org.pritetix.provider.Contract$Multimedia;
import org.pritetix.ui.activity.multimedia.VideoActivity;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;

public class MultimediaUtil$MultimediaVideoDownloadingDialog extends OkCancelDialog {

    static void show(FragmentManager manager, String title, String message, String positiveLabel, String negativeLabel,
            Contract$Multimedia m) {
        // No second dialog is added while any fragment tagged DIALOG is showing.
        if (manager.findFragmentByTag("DIALOG") == null) {
            MultimediaUtil$MultimediaVideoDownloadingDialog dialog = new MultimediaUtil$MultimediaVideoDownloadingDialog();
            dialog.setArguments(title, message, positiveLabel, negativeLabel);
            dialog.getArguments().putParcelable("ARG_MULTIMEDIA", m);
            dialog.show(manager, "DIALOG");
        }
    }

    @Override
    protected void onPositiveClick() {
        Contract$Multimedia m = getArguments().getParcelable("ARG_MULTIMEDIA");
        // Streams from m.video.url with the multimedia id and video title; no article title exists
        // here, so null is passed.
        startActivity(VideoActivity.INTENT_PLAY(getActivity(), m.video.url, m.multimediaId, m.video.title, null, false));
    }

    @Override
    protected void onNegativeClick() {
    }
}
