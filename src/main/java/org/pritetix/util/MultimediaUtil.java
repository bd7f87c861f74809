/*
 * Routes requests to open photo galleries and to play video or audio. For media it checks whether
 * the file exists locally and whether it is still downloading: a local file plays from disk unless
 * the item is a favorite still downloading, a non-favorite without a usable file streams from its
 * URL, and a favorite that is missing or mid-download raises a dialog offering stream, download or
 * cancel. Articles with several galleries, videos or audio clips show a picker dialog instead.
 * Every audio path ends in playAudio with a PlayInfo, which hands it to the playback manager.
 */
package org.pritetix.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import gov.bbg.voa.R;

import java.util.ArrayList;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Clip;
import org.pritetix.provider.Contract$Multimedia;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Media;
import org.pritetix.provider.MultimediaOperations;
import org.pritetix.ui.activity.multimedia.PhotogalleryActivity;
import org.pritetix.ui.activity.multimedia.VideoActivity;
import org.pritetix.ui.fragment.dialog.AbstractListDialog;

public class MultimediaUtil {

    public static void startPhotogallery(Activity activity, Contract$Multimedia m) {
        // multimedia type 1 is a video
        if (m.type != 1 && m.photogallery != null && m.photogalleryThumbnails != null) {
            // Tracking is recorded before the gallery activity starts; both photo lists are passed
            // in their string form, together with the rtl flag and service.
            TrackingUtils.imageGallery(activity, m.multimediaId, m.title);
            activity.startActivity(PhotogalleryActivity.INTENT_NEW(activity, m.photogallery.toString(), m.photogalleryThumbnails.toString(), m.rtl, m.service));
        }
    }

    public static void startPhotogallery(Activity activity, FragmentManager manager, Contract$Article a, boolean isFavoriteArticle) {
        // A count of 0 skips the query entirely; favorites read their own stored galleries instead
        // of the regular article ones.
        if (a != null && a.photogalleriesCount != 0) {
            ArrayList<Contract$Multimedia> multimediaList;
            if (isFavoriteArticle) {
                multimediaList = MultimediaOperations.queryFavoriteArticlePhotogalleries(activity.getContentResolver(), a.articleId);
            } else {
                multimediaList = MultimediaOperations.queryArticlePhotogalleries(activity.getContentResolver(), a.articleId);
            }
            // One gallery opens directly, several show a picker, and an empty result does nothing.
            if (multimediaList.size() == 1) {
                startPhotogallery(activity, multimediaList.get(0));
            } else if (multimediaList.size() > 1) {
                AbstractListDialog.showPickPhotogallery(manager, activity.getString(R.string.lbl_display_photogallery), multimediaList);
            }
        }
    }

    public static void playVideo(Context context, FragmentManager manager, Contract$Multimedia m, boolean favorite) {
        // Only type 1 items with a video run; anything else is ignored silently.
        if (m.type == 1 && m.video != null) {
            boolean isDownloading = AppUtil.getDownloadManager(context).isFileDownloading(m.video.file);
            boolean exists = AppUtil.getFileManager(context).fileExists(2, m.video.file);
            // Example: a favorite whose file exists but is still downloading fails this test and
            // reaches the downloading dialog, while a non-favorite in the same state plays the
            // local path.
            if (exists && !(favorite && isDownloading)) {
                context.startActivity(VideoActivity.INTENT_PLAY(context, AppUtil.getFileManager(context).videoPath(m.video.file), m.multimediaId, m.video.title, null, false));
            } else if (favorite) {
                if (isDownloading) {
                    MultimediaUtil$MultimediaVideoDownloadingDialog.show(manager,
                            context.getString(R.string.lbl_play_video),
                            context.getString(R.string.msg_video_is_downloading),
                            context.getString(R.string.lbl_ok),
                            context.getString(R.string.lbl_cancel),
                            m
                    );
                } else {
                    // Button order is play online as positive, download as neutral and cancel as
                    // negative, matching the dialog's handlers.
                    MultimediaUtil$MultimediaVideoMissingDialog.show(manager,
                            context.getString(R.string.lbl_play_video),
                            context.getString(R.string.msg_video_is_missing),
                            context.getString(R.string.lbl_play_online),
                            context.getString(R.string.lbl_download),
                            context.getString(R.string.lbl_cancel),
                            m
                    );
                }
            } else {
                // Non-favorites never see a dialog; without a usable local file they stream the
                // remote URL.
                context.startActivity(VideoActivity.INTENT_PLAY(context, m.video.url, m.multimediaId, m.video.title, null, false));
            }
        }
    }

    public static void playVideo(Activity activity, FragmentManager manager, Contract$Article a, boolean isFavoriteArticle) {
        if (a != null && a.videos != null) {
            // Exactly one video plays directly; any other size, zero included, opens the video
            // picker.
            if (a.videos.size() == 1) {
                playVideo(activity, manager, a, a.videos.getMedias().get(0), isFavoriteArticle);
            } else {
                AbstractListDialog.showPickVideo(manager, activity.getString(R.string.lbl_play_video), a, isFavoriteArticle);
            }
        }
    }

    /**
     * Same decision as the multimedia overload, but playback carries the article id and title, and
     * the dialogs carry both article and video.
     */
    public static void playVideo(Context context, FragmentManager manager, Contract$Article a, Media video, boolean isFavoriteArticle) {
        if (a != null && video != null) {
            boolean isDownloading = AppUtil.getDownloadManager(context).isFileDownloading(video.file);
            boolean exists = AppUtil.getFileManager(context).fileExists(2, video.file);
            if (exists && !(isFavoriteArticle && isDownloading)) {
                context.startActivity(VideoActivity.INTENT_PLAY(context, AppUtil.getFileManager(context).videoPath(video.file), a.articleId, video.title, a.title, false));
            } else if (isFavoriteArticle) {
                if (isDownloading) {
                    MultimediaUtil$ArticleVideoDownloadingDialog.show(manager,
                            context.getString(R.string.lbl_play_video),
                            context.getString(R.string.msg_video_is_downloading),
                            context.getString(R.string.lbl_ok),
                            context.getString(R.string.lbl_cancel),
                            a,
                            video
                    );
                } else {
                    // Labels map to positive play online, neutral download and negative cancel.
                    MultimediaUtil$PlayArticleVideoMissingDialog.show(manager, context.getString(R.string.lbl_play_video), context.getString(R.string.msg_video_is_missing), context.getString(R.string.lbl_play_online), context.getString(R.string.lbl_download), context.getString(R.string.lbl_cancel), a, video
                    );
                }
            } else {
                context.startActivity(VideoActivity.INTENT_PLAY(context, video.url, a.articleId, video.title, a.title, false));
            }
        }
    }

    public static void playAudio(Context context, FragmentManager manager, Contract$Article a, boolean isFavoriteArticle) {
        if (a != null && a.audios != null) {
            // Exactly one clip plays directly; any other size, zero included, opens the audio
            // picker.
            if (a.audios.size() == 1) {
                playAudio(context, manager, PlayInfo.newArticleAudio(a, a.audios.getMedias().get(0), isFavoriteArticle));
            } else {
                AbstractListDialog.showPickAudio(manager, context.getString(R.string.lbl_play_audio), a, isFavoriteArticle);
            }
        }
    }

    /**
     * Plays the first clip without a picker, even when there are several, and does nothing for an
     * empty list.
     */
    public static void playFirstAudio(Context context, FragmentManager manager, Contract$Article a, boolean isFavoriteArticle) {
        if (a != null && a.audios != null && a.audios.size() > 0) {
            playAudio(context, manager, PlayInfo.newArticleAudio(a, a.audios.getMedias().get(0), isFavoriteArticle));
        }
    }

    /**
     * Wraps the chosen clip in a PlayInfo; a null article or media does nothing.
     */
    public static void playAudio(Activity activity, FragmentManager manager, Contract$Article a, Media media, boolean isFavoriteArticle) {
        if (a != null && media != null) {
            playAudio(activity, manager, PlayInfo.newArticleAudio(a, media, isFavoriteArticle));
        }
    }

    public static void playAudio(Activity activity, FragmentManager manager, Contract$Program p, boolean isFavoriteProgram) {
        if (p != null) {
            playAudio(activity, manager, PlayInfo.newProgramAudio(p, isFavoriteProgram));
        }
    }

    public static void playAudio(Context context, FragmentManager manager, Contract$Clip c, boolean isFavoriteClip) {
        if (c != null) {
            playAudio(context, manager, PlayInfo.newClipAudio(c, isFavoriteClip));
        }
    }

    /**
     * Mirrors the video decision but updates the PlayInfo instead of starting an activity: a
     * usable local file sets isStream false and falls through to play, a missing or downloading
     * favorite gets a dialog and returns, and a non-favorite falls through with isStream left as
     * the factory set it.
     */
    public static void playAudio(Context context, FragmentManager manager, PlayInfo info) {
        boolean exists = AppUtil.getFileManager(context).fileExists(3, info.media.file);
        boolean isDownloading = AppUtil.getDownloadManager(context).isFileDownloading(info.media.file);
        if (exists && !(info.isFavorite && isDownloading)) {
            info.isStream = false;
        } else if (info.isFavorite) {
            if (isDownloading) {
                MultimediaUtil$AudioDownloadingDialog.show(manager,
                        context.getString(R.string.lbl_play_audio),
                        context.getString(R.string.msg_audio_is_downloading),
                        context.getString(R.string.lbl_ok),
                        context.getString(R.string.lbl_cancel),
                        info
                );
                // Returning here keeps playback from starting; the dialog decides what happens
                // next.
                return;
            } else {
                MultimediaUtil$AudioMissingDialog.show(manager,
                        context.getString(R.string.lbl_play_audio),
                        context.getString(R.string.msg_audio_is_missing),
                        context.getString(R.string.lbl_play_online),
                        context.getString(R.string.lbl_download),
                        context.getString(R.string.lbl_cancel),
                        info
                );
                return;
            }
        }
        // Reached only with a usable local file or for a non-favorite item.
        AppUtil.getPlaybackManager(context).play(info);
    }


}
