/*
 * Starts background downloads of an entity's files through DownloaderService and records each
 * local file name with its URL, so callers can ask whether a file is downloading. downloadFiles
 * picks a policy from the current connection and the user's preference, then queues media
 * directly, asks first through DownloadDialog, or queues none. Article images are queued in every
 * case. All queuing ends in startDownload, which gives the service the Messenger wrapping the
 * DownloadHandler built over this manager.
 */
package org.pritetix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import gov.bbg.voa.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pritetix.common.PlayInfo;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Clip;
import org.pritetix.provider.Contract$Multimedia;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.provider.MultimediaOperations;
import org.pritetix.service.DownloaderService;
import org.pritetix.util.ConnectivityInfoUtil;

import unnamed.DownloadHandler;
import unnamed.DownloadPolicy;

public class FileDownloadManager {
	/**
	 * Stored preference values compared against the user's Wi-Fi and mobile download settings; any
	 * other value is treated like never.
	 */
	public final static int PREF_ALWAYS_DOWNLOAD = 0;
	public final static int PREF_NEVER_DOWNLOAD = 1;
	public final static int PREF_ALWAYS_ASK = 2;
	private final static String logTag = FileDownloadManager.class
			.getSimpleName();
	private App app;
	private DownloadHandler handler;
	private Messenger messenger;
	/**
	 * Maps local file name to source URL. An entry is written before each download starts, so a
	 * repeated file name keeps only its latest URL.
	 */
	private Map<String, String> fileUrls = new HashMap<String, String>();

	/** Gives the download handler access to the files being downloaded. */
	public static Map<String, String> getFileUrls(FileDownloadManager manager) {
		return manager.fileUrls;
	}

	public FileDownloadManager(App app) {
		this.app = app;
		// The handler is created over this manager and wrapped once in a Messenger that every
		// download request reuses.
		handler = new DownloadHandler(this);
		messenger = new Messenger(handler);
	}

	public <T extends Parcelable> void downloadFiles(T entity,
			FragmentActivity activity, boolean showDialog) {
		// With showDialog false, connectivity and preferences are skipped and all media is queued
		// at once.
		if (showDialog) {
			ConnectivityInfoUtil info = AppUtil.getConnectivityInfo(app);
			int wifi = AppUtil.getCfg(app).userDownloadPolicyWifi();
			int wwan = AppUtil.getCfg(app).userDownloadPolicyWwan();

			DownloadPolicy type;

			// Wi-Fi is checked first and uses the wifi preference, so it wins when both
			// connections are on. With neither on, no media is queued, but the article images
			// below still are.
			if (info.isConnectionOn(ConnectivityManager.TYPE_WIFI)) {
				// Example: Wi-Fi on with the Wi-Fi preference set to 2 gives ALWAYS_ASK. An
				// article with audios then opens the dialog, while its images below start
				// immediately.
				if (wifi == PREF_ALWAYS_DOWNLOAD) {
					type = DownloadPolicy.ALWAYS_DOWNLOAD;
				} else if (wifi == PREF_ALWAYS_ASK) {
					type = DownloadPolicy.ALWAYS_ASK;
				} else {
					type = DownloadPolicy.NEVER_DOWNLOAD;
				}
			} else if (info.isConnectionOn(ConnectivityManager.TYPE_MOBILE)) {
				if (wwan == PREF_ALWAYS_DOWNLOAD) {
					type = DownloadPolicy.ALWAYS_DOWNLOAD;
				} else if (wwan == PREF_ALWAYS_ASK) {
					type = DownloadPolicy.ALWAYS_ASK;
				} else {
					type = DownloadPolicy.NEVER_DOWNLOAD;
				}
			} else {
				type = DownloadPolicy.NEVER_DOWNLOAD;
			}

			// NEVER_DOWNLOAD has no case, so it queues no audio, video or gallery media.
			switch (type) {
			case ALWAYS_DOWNLOAD:
				queueMedia(entity);
				break;
			case ALWAYS_ASK:
				// An article with neither videos nor audios skips the dialog entirely, since there
				// is nothing to confirm.
				if (entity.getClass() == Contract$Article.class) {
					Contract$Article article = (Contract$Article) entity;
					if (article.videos != null || article.audios != null) {
						showDownloadDialog(entity, activity);
					}
				} else if (entity.getClass() == Contract$Multimedia.class
						&& ((Contract$Multimedia) entity).type != 1) {
					// only videos need confirmation
					queueMultimedia((Contract$Multimedia) entity);
				} else
					showDownloadDialog(entity, activity);
				break;
			}
		} else
			queueMedia(entity);

		// Image downloads run after the policy step for every article, whatever the policy or
		// showDialog value. Mode 1 is used for every image.
		if (entity.getClass() == Contract$Article.class) {
			Contract$Article article = (Contract$Article) entity;
			if (article.articleImages != null) {
				for (Media mediaImage : article.articleImages.getMedias()) {
					fileUrls.put(mediaImage.file, mediaImage.url);
					startDownload(1, mediaImage.file,
							mediaImage.url);
				}
			}
			if (article.fullImages != null) {
				for (Media mediaImage : article.fullImages.getMedias()) {
					fileUrls.put(mediaImage.file, mediaImage.url);
					startDownload(1, mediaImage.file,
							mediaImage.url);
				}
			}
			if (article.imageUrl != null) {
				fileUrls.put(article.imageFile, article.imageUrl);
				startDownload(1, article.imageFile,
						article.imageUrl);
			}
			if (article.imageOriginalUrl != null) {
				fileUrls.put(article.imageOriginalFile, article.imageOriginalUrl);
				startDownload(1,
						article.imageOriginalFile, article.imageOriginalUrl);
			}
			// Galleries are read from the content provider by article ID. queueMultimedia only
			// downloads those of type 2 or 3.
			if (article.photogalleriesCount > 0) {
				List<Contract$Multimedia> galleries = MultimediaOperations
						.queryArticlePhotogalleries(app.getContentResolver(),
								article.articleId);
				for (Contract$Multimedia gallery : galleries) {
					queueMultimedia(gallery);
				}
			}
		}
	}

	/**
	 * Dispatches on the exact runtime class, so a subclass of any listed type queues nothing.
	 * Audio uses mode 3 and video mode 2, matching queueMultimedia.
	 */
	private <T extends Parcelable> void queueMedia(T entity) {
		if (entity.getClass() == Contract$Article.class) {
			Contract$Article article = (Contract$Article) entity;
			if (article.audios != null) {
				for (Media mediaAudio : article.audios.getMedias()) {
					fileUrls.put(mediaAudio.file, mediaAudio.url);
					startDownload(3, mediaAudio.file,
							mediaAudio.url);
				}
			}
			if (article.videos != null) {
				for (Media mediaVideo : article.videos.getMedias()) {
					fileUrls.put(mediaVideo.file, mediaVideo.url);
					startDownload(2, mediaVideo.file,
							mediaVideo.url);
				}
			}
		} else if (entity.getClass() == Contract$Multimedia.class) {
			Contract$Multimedia multimedia = (Contract$Multimedia) entity;
			queueMultimedia(multimedia);
		} else if (entity.getClass() == Contract$Program.class) {
			Contract$Program p = (Contract$Program) entity;
			// Programs and clips need both a file name and a URL; if either is null, the item is
			// silently skipped.
			if (p.url != null && p.file != null) {
				fileUrls.put(p.file, p.url);
				startDownload(3, p.file, p.url);
			}
		} else if (entity.getClass() == Contract$Clip.class) {
			Contract$Clip c = (Contract$Clip) entity;
			if (c.url != null && c.file != null) {
				fileUrls.put(c.file, c.url);
				startDownload(3, c.file, c.url);
			}
		}
	}

	/**
	 * Labels are resolved from the activity's resources before the fragment is built. The entity
	 * travels in the fragment arguments rather than a field.
	 */
	private static <T extends Parcelable> void showDownloadDialog(T entity,
			FragmentActivity activity) {
		String title = activity.getString(R.string.applicationTitle);
		String message = activity.getString(R.string.lbl_downloadMultimedia);
		String positiveText = activity.getString(R.string.lbl_ok);
		String negativeText = activity.getString(R.string.lbl_cancel);
		FileDownloadManager.DownloadDialog.show(
				activity.getSupportFragmentManager(), title, message,
				positiveText, negativeText, entity);
	}

	/**
	 * Types 2 and 3 download thumbnails and then full gallery images; type 1 downloads its single
	 * video. Any other type queues nothing.
	 */
	private void queueMultimedia(Contract$Multimedia multimedia) {
		if ((multimedia.type == 2)
				|| (multimedia.type == 3)) {
			MediaList thumbnails = multimedia.photogalleryThumbnails;
			if (thumbnails != null) {
				for (Media thumbnail : thumbnails.getMedias()) {
					fileUrls.put(thumbnail.file, thumbnail.url);
					startDownload(1, thumbnail.file,
							thumbnail.url);
				}
			}
			MediaList gallery = multimedia.photogallery;
			if (gallery != null) {
				for (Media image : gallery.getMedias()) {
					fileUrls.put(image.file, image.url);
					startDownload(1, image.file, image.url);
				}
			}
		} else if (multimedia.type == 1) {
			Media video = multimedia.video;
			if (video != null) {
				fileUrls.put(video.file, video.url);
				startDownload(2, video.file, video.url);
			}
		}
	}

	/**
	 * Always uses mode 3 and does not check for null media or file.
	 */
	public void downloadPlayInfo(PlayInfo playInfo) {
		fileUrls.put(playInfo.media.file, playInfo.media.url);
		startDownload(3, playInfo.media.file,
				playInfo.media.url);
	}

	/**
	 * Keeps all of its inputs in the arguments Bundle, so a fragment recreated by the
	 * FragmentManager rebuilds the same dialog.
	 */
	public static class DownloadDialog extends DialogFragment {
		public static void show(FragmentManager fm, String title,
				String message, String positiveText, String negativeText,
				Parcelable entity) {
			DownloadDialog dialog = new DownloadDialog();
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("message", message);
			args.putString("positiveText", positiveText);
			args.putString("negativeText", negativeText);
			args.putParcelable("bundle", entity);
			dialog.setArguments(args);
			dialog.show(fm, DownloadDialog.class.getSimpleName());
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			final String title = args.getString("title");
			final String message = args.getString("message");
			final String positiveText = args.getString("positiveText");
			final String negativeText = args.getString("negativeText");
			// The entity is stored under the "bundle" key by show and read back here.
			final Parcelable entity = args.getParcelable("bundle");
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle(title).setMessage(message);
			builder.setPositiveButton(positiveText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Looks the manager up through the activity instead of holding a
							// reference, so the callback still reaches the App's manager after
							// recreation. It can call the private queueMedia because it is a
							// nested class.
							AppUtil.getDownloadManager(DownloadDialog.this.getActivity()).queueMedia(entity);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(negativeText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancel only closes the dialog; nothing is queued.
							dialog.cancel();
						}
					});
			return builder.create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
		}
	}

	/**
	 * True once any download for the name has been started. This class adds entries but removes
	 * none itself; the map is exposed through getFileUrls.
	 */
	public boolean isFileDownloading(String filename) {
		return fileUrls.containsKey(filename);
	}

	/**
	 * Each call issues its own startService, so a file listed in two places, such as articleImages
	 * and fullImages, is requested twice.
	 */
	private void startDownload(int mode, String filename, String url) {
		app.startService(DownloaderService.INTENT_FILE(app, messenger, mode,
				filename, url));
	}
}
