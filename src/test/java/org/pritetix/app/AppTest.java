package org.pritetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.provider.ArticleOperations;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private static void await(AtomicReference<?> ref) throws InterruptedException {
		for (int i = 0; i < 1000 && ref.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Chooses service 0 with the server on base; returns the listener's outcome after the sync. */
	private static App change(String base, boolean waitForSync) throws InterruptedException {
		final App app = (App) RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server_base", base).commit();
		final AtomicReference<Boolean> success = new AtomicReference<Boolean>();
		final AtomicReference<Intent> synced = new AtomicReference<Intent>();
		app.broadcaster.register(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				synced.set(i);
			}
		}, Broadcaster.E_SYNC_COMPLETED);
		app.changeService(0, "English", "en", new App.ServiceChangeListener() {
			public void onAfterChange(Context context, boolean ok) {
				success.set(ok);
			}
		});
		await(success);
		assertEquals(waitForSync, success.get());
		if (waitForSync) {
			await(synced);
		}
		return app;
	}

	@Test
	public void serviceChangeLoadsConfigurationAndSyncs() throws Exception {
		StubServer server = new StubServer(new File("stubs/www"));
		App app = change("http://127.0.0.1:" + server.start(), true);
		server.stop();
		assertTrue(app.isRemoteConfigurationLoaded());
		assertEquals("tv", app.cfg.getAllLiveStreams().get(1).tubeId);
		assertTrue(app.liveAudio.isActive("radio"));
		assertEquals("News at noon", app.liveAudio.getInfo().programTitle);
		assertEquals("body{color:#222222;}", app.cfg.userArticleCss());
		assertTrue(app.liveBlogLoaded());
		assertEquals("5001", ArticleOperations.queryFirstArticle(app.getContentResolver(), "-50").articleId);
	}

	@Test
	public void unreachableServerFailsTheChange() throws Exception {
		StubServer server = new StubServer(new File("stubs/www"));
		int port = server.start();
		server.stop();
		App app = change("http://127.0.0.1:" + port, false);
		assertFalse(app.isRemoteConfigurationLoaded());
		assertEquals("", app.cfg.userArticleCss());
	}
}
