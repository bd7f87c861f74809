/*
 * Checks how MultimediaUtil.playVideo and playAudio choose between a saved file, a stream, a
 * download and a dialog. Each test gets a fresh FragmentActivity and its fragment manager. A file
 * counts as saved when it exists at the file manager's path, and as downloading when its name is
 * in the download manager's URL map. Results are read from the shadows: the data URI of the next
 * started activity for video, the PlayInfo extra of the next started PlaybackService for audio, or
 * the dialog fragment under tag DIALOG, whose buttons are clicked before the looper is idled.
 */
package org.pritetix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.FileDownloadManager;
import org.pritetix.common.PlayInfo;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.service.DownloaderService;
import org.pritetix.service.PlaybackService;
import org.pritetix.ui.fragment.dialog.AbstractListDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MultimediaUtilTest {

	private FragmentActivity activity;
	private FragmentManager fm;
	private App app;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fm = activity.getSupportFragmentManager();
		app = AppUtil.getApp(activity);
	}

	private static Contract$Article article(String... files) {
		Contract$Article a = new Contract$Article();
		a.articleId = "a1";
		a.title = "Story";
		a.videos = new MediaList();
		a.audios = new MediaList();
		for (String f : files) {
			// Each name becomes one Media with a local URL, added to both lists so one article
			// serves video and audio tests alike.
			Media m = new Media("http://127.0.0.1/" + f, f, f);
			a.videos.add(m);
			a.audios.add(m);
		}
		return a;
	}

	private void saved(String path) throws Exception {
		// Fails if the file already exists, so a file left behind by another test is noticed.
		assertTrue(new File(path).createNewFile());
	}

	private void downloading(String file) {
		// Marks the file as downloading by entering it in the manager's URL map, without starting
		// any transfer.
		FileDownloadManager.getFileUrls(AppUtil.getDownloadManager(app)).put(file, "http://127.0.0.1/" + file);
	}

	private String startedVideo() {
		// getNextStartedActivity consumes the intent, so each call reads the next video start.
		return shadowOf(activity).getNextStartedActivity().getData().toString();
	}

	private PlayInfo played() {
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(PlaybackService.class.getName(), i.getComponent().getClassName());
		// The PlayInfo travels under the extra key "playInfo".
		return i.getParcelableExtra("playInfo");
	}

	private AlertDialog dialog(Class<?> type) {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets the dialog fragment's transaction commit, so it can be found under its
		// tag.
		assertTrue(type.isInstance(fm.findFragmentByTag("DIALOG")));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videoPlaysLocalFileElseStreams() throws Exception {
		saved(AppUtil.getFileManager(app).videoPath("v1.mp4"));
		MultimediaUtil.playVideo(activity, fm, article("v1.mp4"), false);
		assertEquals(AppUtil.getFileManager(app).videoPath("v1.mp4"), startedVideo());
		// v1 exists, so its local path is played; v2 has no file and is streamed from its URL.
		MultimediaUtil.playVideo(activity, fm, article("v2.mp4"), false);
		assertEquals("http://127.0.0.1/v2.mp4", startedVideo());
	}

	@Test
	public void favoriteVideoStillDownloadingStreamsOnOk() throws Exception {
		saved(AppUtil.getFileManager(app).videoPath("v1.mp4"));
		downloading("v1.mp4");
		// When favorite is true and the file is still downloading, the user is asked first; OK
		// then streams the URL rather than the partial file.
		MultimediaUtil.playVideo(activity, fm, article("v1.mp4"), true);
		click(dialog(MultimediaUtil$ArticleVideoDownloadingDialog.class), AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://127.0.0.1/v1.mp4", startedVideo());
	}

	@Test
	public void favoriteVideoMissingOffersDownload() {
		MultimediaUtil.playVideo(activity, fm, article("v3.mp4"), true);
		// The neutral button starts a download and plays nothing.
		click(dialog(MultimediaUtil$PlayArticleVideoMissingDialog.class), AlertDialog.BUTTON_NEUTRAL);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(AppUtil.getDownloadManager(app).isFileDownloading("v3.mp4"));
	}

	@Test
	public void audioPlaysLocalFileElseStreams() throws Exception {
		saved(AppUtil.getFileManager(app).audioPath("a1.mp3"));
		MultimediaUtil.playAudio(activity, fm, article("a1.mp3"), false);
		// A saved file plays as a non-stream. A missing one streams, and the media still keeps its
		// file name.
		assertFalse(played().isStream);
		MultimediaUtil.playAudio(activity, fm, article("a2.mp3"), false);
		PlayInfo p = played();
		assertTrue(p.isStream);
		assertEquals("a2.mp3", p.media.file);
	}

	@Test
	public void favoriteAudioStillDownloadingStreamsOnOk() {
		downloading("a1.mp3");
		MultimediaUtil.playAudio(activity, fm, article("a1.mp3"), true);
		// Nothing plays until the dialog is answered.
		assertNull(shadowOf(app).getNextStartedService());
		click(dialog(MultimediaUtil$AudioDownloadingDialog.class), AlertDialog.BUTTON_POSITIVE);
		assertTrue(played().isStream);
	}

	@Test
	public void favoriteAudioMissingDownloadsOrCancels() {
		MultimediaUtil.playAudio(activity, fm, article("a4.mp3"), true);
		// Negative cancels. Neutral starts DownloaderService, and a third call then finds the file
		// downloading and shows the downloading dialog instead.
		click(dialog(MultimediaUtil$AudioMissingDialog.class), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(app).getNextStartedService());
		MultimediaUtil.playAudio(activity, fm, article("a4.mp3"), true);
		click(dialog(MultimediaUtil$AudioMissingDialog.class), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(DownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		MultimediaUtil.playAudio(activity, fm, article("a4.mp3"), true);
		dialog(MultimediaUtil$AudioDownloadingDialog.class);
	}

	@Test
	public void severalMediaShowPickerThatPlaysTheChoice() {
		Contract$Article a = article("a5.mp3", "a6.mp3");
		MultimediaUtil.playAudio(activity, fm, a, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Two media bring up a pick list under DIALOG_PICK, and the chosen index decides what
		// plays: the second item for audio, the first for video.
		assertTrue(fm.findFragmentByTag("DIALOG_PICK") instanceof AbstractListDialog);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a6.mp3", played().media.file);
		MultimediaUtil.playVideo(activity, fm, a, false);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("http://127.0.0.1/a5.mp3", startedVideo());
	}
}
