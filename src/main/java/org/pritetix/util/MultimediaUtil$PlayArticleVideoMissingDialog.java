/*
 * Three-choice dialog for an article video whose local file is missing: play online streams the
 * chosen video, download queues the article through the download manager, and cancel does nothing.
 * Article and video travel as parcelable arguments so the handlers can read them back.
 */
package org.pritetix.util;

import android.support.v4.app.FragmentManager;

import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Media;
import org.pritetix.ui.activity.multimedia.VideoActivity;
import org.pritetix.ui.fragment.dialog.ThreeOptionsDialog;

public class MultimediaUtil$PlayArticleVideoMissingDialog extends ThreeOptionsDialog{

    static void show(FragmentManager manager, String title, String message, String positiveLabel, String neutralLabel,
            String negativeLabel, Contract$Article a, Media video) {
        // No second dialog is added while any fragment tagged DIALOG is showing.
        if (manager.findFragmentByTag("DIALOG") == null) {
            MultimediaUtil$PlayArticleVideoMissingDialog dialog = new MultimediaUtil$PlayArticleVideoMissingDialog();
            dialog.setArguments(title, message, positiveLabel, neutralLabel, negativeLabel);
            dialog.getArguments().putParcelable("ARG_ARTICLE", a);
            dialog.getArguments().putParcelable("ARG_VIDEO", video);
            dialog.show(manager, "DIALOG");
        }
    }

    @Override
    protected void onPositiveClick() {
        Contract$Article a = getArguments().getParcelable("ARG_ARTICLE");
        Media video = getArguments().getParcelable("ARG_VIDEO");
        // Streams from video.url, tagged with the article id and both titles.
        startActivity(VideoActivity.INTENT_PLAY(getActivity(), video.url, a.articleId, video.title, a.title, false));
    }

    @Override
    protected void onNegativeClick() {
    }

    @Override
    protected void onNeutralClick() {
        Contract$Article a = getArguments().getParcelable("ARG_ARTICLE");
        // Queues the whole article rather than the single video, so every file downloadFiles
        // collects for it is fetched; nothing is played afterwards.
        AppUtil.getDownloadManager(getActivity()).downloadFiles(a, null, false);
    }
}
