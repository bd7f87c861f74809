/*
 * Confirmation dialog for an article video that is still downloading: the positive button streams
 * the video from its remote URL and the negative button does nothing.
 */
package org.pritetix.util;

import android.support.v4.app.FragmentManager;

import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Media;
import org.pritetix.ui.activity.multimedia.VideoActivity;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;

public class MultimediaUtil$ArticleVideoDownloadingDialog extends OkCancelDialog {

    static void show(FragmentManager manager, String title, String message, String positiveLabel, String negativeLabel,
            Contract$Article a, Media video) {
        // No second dialog is added while any fragment tagged DIALOG is showing.
        if (manager.findFragmentByTag("DIALOG") == null) {
            MultimediaUtil$ArticleVideoDownloadingDialog dialog = new MultimediaUtil$ArticleVideoDownloadingDialog();
            dialog.setArguments(title, message, positiveLabel, negativeLabel);
            // Article and video are stored as parcelable arguments so onPositiveClick can read
            // them back, including after the fragment is recreated.
            dialog.getArguments().putParcelable("ARG_ARTICLE", a);
            dialog.getArguments().putParcelable("ARG_VIDEO", video);
            dialog.show(manager, "DIALOG");
        }
    }

    @Override
    protected void onPositiveClick() {
        Contract$Article a = getArguments().getParcelable("ARG_ARTICLE");
        Media video = getArguments().getParcelable("ARG_VIDEO");
        // Passes video.url rather than a local path, so playback streams; the article title goes
        // along with the video title.
        startActivity(VideoActivity.INTENT_PLAY(getActivity(), video.url, a.articleId, video.title, a.title, false));
    }

    @Override
    protected void onNegativeClick() {
    }
}
