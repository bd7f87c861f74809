/*
 * Runs a service change end to end against a local stub server. It waits for the change callback
 * and the sync-completed broadcast, then checks what the app loaded: configuration, live streams,
 * live audio, article CSS, the live blog and articles.
 */
package org.pritetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.Await;
import org.pritetix.provider.ArticleOperations;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void serviceChangeLoadsConfigurationAndSyncs() throws Exception {
		StubServer server = new StubServer(new File("stubs/www"));
		App app = (App) RuntimeEnvironment.getApplication();
		// Pointing pref_server_base at the stub's port routes every request the change makes to
		// the local files.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server_base", "http://127.0.0.1:" + server.start()).commit();
		AtomicReference<Boolean> success = new AtomicReference<Boolean>();
		AtomicReference<Intent> synced = new AtomicReference<Intent>();
		// Registered before changeService, so the sync broadcast can't arrive unheard.
		app.broadcaster.register(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				synced.set(i);
			}
		}, Broadcaster.E_SYNC_COMPLETED);
		app.changeService(0, "English", "en", (context, ok) -> success.set(ok));
		Await.until(() -> success.get() != null);
		assertTrue(success.get());
		Await.until(() -> synced.get() != null);
		// The server is stopped only after both waits, so every request has been served.
		server.stop();
		assertTrue(app.isRemoteConfigurationLoaded());
		// Index 1 is the second live stream in the stub configuration.
		assertEquals("tv", app.cfg.getAllLiveStreams().get(1).tubeId);
		assertTrue(app.liveAudio.isActive("radio"));
		assertEquals("News at noon", app.liveAudio.getInfo().programTitle);
		assertEquals("body{color:#222222;}\n", app.cfg.userArticleCss());
		assertTrue(app.liveBlogLoaded());
		assertEquals("5001", ArticleOperations.queryFirstArticle(app.getContentResolver(), "-50").articleId);
	}
}
