/*
 * Runs the app's programme download end to end against a stub server that serves files from a
 * temporary folder. The helper queues the download through the download manager, takes the service
 * intent that call started, and runs DownloaderService.onHandleIntent on the test thread. It then
 * idles the main looper so any work posted there runs. It returns whether the file was still
 * marked as downloading before that idle, and asserts it is no longer marked afterwards.
 */
package org.pritetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.FileDownloadManager;
import org.pritetix.provider.Contract$Program;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StubServer server;

	@After
	public void stop() {
		server.stop();
	}

	/** Downloads a programme's audio as the app does; returns whether it was downloading meanwhile. */
	private boolean download(String path, String file) throws Exception {
		File root = tmp.newFolder();
		new File(root, "media").mkdir();
		// Only media/p.mp3 exists under the server root, so any other /media path misses.
		Files.write(new File(root, "media/p.mp3").toPath(), "audio-bytes".getBytes("UTF-8"));
		server = new StubServer(root);
		Contract$Program p = new Contract$Program();
		p.url = "http://127.0.0.1:" + server.start() + path;
		p.file = file;
		App app = (App) RuntimeEnvironment.getApplication();
		FileDownloadManager manager = AppUtil.getDownloadManager(app);
		manager.downloadFiles(p, null, false);
		// downloadFiles only records a started service here; the test takes that intent so it can
		// handle it synchronously.
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(DownloaderService.class, intent).create().get().onHandleIntent(intent);
		// Read before idling the main looper, because the file counts as downloading until the
		// work posted there has run.
		boolean downloading = manager.isFileDownloading(file);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.isFileDownloading(file));
		return downloading;
	}

	@Test
	public void programAudioIsSavedInTheAudioFolder() throws Exception {
		assertTrue(download("/media/p.mp3", "p.mp3"));
		// The download lands in audios/ under the app's external files directory, under the
		// programme's file name.
		File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "audios/p.mp3");
		assertEquals("audio-bytes", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void failedDownloadEndsAndLeavesNoFile() throws Exception {
		assertTrue(download("/media/missing.mp3", "m.mp3"));
		// After the stub server's miss, no m.mp3 is left behind.
		assertFalse(AppUtil.getFileManager(RuntimeEnvironment.getApplication()).fileExists(3, "m.mp3"));
	}
}
