/*
 * Drives PlaybackService through PlaybackManager calls and started intents, checking player state,
 * notifications and automatic advancing. ShadowMediaPlayer gives every source a 60000 ms duration
 * and fails sources containing "missing"; the create listener keeps the newest player shadow.
 * Robolectric only records startService, so pump feeds each recorded intent into onStartCommand
 * and drains the worker and main loopers. Every manager call or focus or call event must therefore
 * be followed by pump before asserting. The static queue and played hashes are cleared per test
 * because they outlive the service instance.
 */
package org.pritetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import gov.bbg.voa.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.Await;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.app.PlaybackManager;
import org.pritetix.common.PlayInfo;
import org.pritetix.provider.ArticleOperations;
import org.pritetix.provider.Contract;
import org.pritetix.util.DateUtil;
import org.pritetix.provider.Media;
import org.pritetix.provider.ProgramOperations;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
	private App app;
	private PlaybackManager pm;
	private PlaybackService service;
	private ShadowMediaPlayer player;

	@Before
	public void setUp() {
		app = (App) RuntimeEnvironment.getApplication();
		pm = AppUtil.getPlaybackManager(app);
		// A null MediaInfo makes preparation fail. Otherwise the duration is 60000 ms with no
		// preparation delay, so a clip completes after 60 s of main-looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> src(ds).contains("missing") ? null
				: new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Every new MediaPlayer replaces player, so assertions always see the latest one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		service = Robolectric.buildService(PlaybackService.class).create().get();
		PlaybackService.getPlayQueue().clear();
		PlaybackService.getPlayedHashes().clear();
	}

	private static String src(DataSource ds) {
		// Robolectric's DataSource keeps the source string in a private field named dataSource,
		// read here by reflection.
		return ReflectionHelpers.getField(ds, "dataSource");
	}

	private static PlayInfo item(int type, String id, String url) {
		PlayInfo p = new PlayInfo();
		p.type = type;
		p.contentId = id;
		p.title = "Title " + id;
		p.media = new Media(url, id + ".mp3", id);
		return p;
	}

	/** Hands the started intents to the service and waits for its worker thread. */
	private void pump() throws Exception {
		// The looper behind serviceHandler is the service's worker thread.
		Looper worker = ((Handler) ReflectionHelpers.getField(service, "serviceHandler")).getLooper();
		// The loop stops only after two passes in a row find no new intent, because handling one
		// intent can start another, for example when advancing to the next item.
		for (int quiet = 0; quiet < 2; ) {
			Intent i = shadowOf(app).getNextStartedService();
			if (i != null) {
				service.onStartCommand(i, 0, 1);
				quiet = 0;
			} else {
				quiet++;
			}
			CountDownLatch done = new CountDownLatch(1);
			// Waiting for this marker proves everything posted to the worker before it has run.
			new Handler(worker).post(done::countDown);
			Await.until(() -> done.getCount() == 0);
			// The main looper is then drained so callbacks the worker posted there run before the
			// next pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String notificationTitle() {
		Notification n = shadowOf(service).getLastForegroundNotification();
		return n.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void playPauseSeekResumeStop() throws Exception {
		// Previous before anything was played has nothing to go back to
		app.startService(PlaybackService.INTENT_PREVIOUS(app));
		pump();
		assertNull(pm.getNowPlaying());

		PlayInfo clip = item(5, "c1", "http://example.com/c1.mp3");
		pm.play(clip);
		pump();
		assertEquals(Broadcaster.E_PLAYER_PLAYING, pm.getStatus());
		assertEquals(clip.getHash(), pm.getNowPlaying().getHash());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals("http://example.com/c1.mp3", src(player.getDataSource()));
		assertEquals("Title c1", notificationTitle());
		assertFalse(shadowOf(service).isForegroundStopped());

		pm.pause();
		pump();
		assertTrue(pm.isPaused());
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		// While paused, the second notification action carries the resume label.
		assertEquals(app.getString(R.string.lbl_audio_resume),
				shadowOf(service).getLastForegroundNotification().actions[1].title);

		// The seek intent is recorded before resume, so pump delivers it first and the resumed
		// player reports position 20000.
		app.startService(PlaybackService.INTENT_SEEK_TO(app, 20000));
		pm.resume();
		pump();
		assertEquals(Broadcaster.E_PLAYER_PLAYING, pm.getStatus());
		assertEquals(20000, player.getCurrentPositionRaw());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		pm.stop();
		pump();
		assertNull(pm.getNowPlaying());
		assertFalse(Broadcaster.E_PLAYER_PLAYING.equals(pm.getStatus()));
		// END means the player was released, not just stopped.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	private static long liveThreads(String name) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals(name)).count();
	}

	@Test
	public void destroyEndsBothWorkerThreads() throws Exception {
		pm.play(item(5, "c3", "http://example.com/c3.mp3"));
		pump();
		Thread worker = ((Handler) ReflectionHelpers.getField(service, "serviceHandler")).getLooper().getThread();
		// Counted before destroy and compared to that count, so progress threads left from
		// elsewhere in the same JVM do not affect the result.
		long progressThreads = liveThreads("PlaybackService.UpdateProgress");
		service.onDestroy();
		// Both the worker looper thread and one progress thread must end.
		Await.until(() -> !worker.isAlive() && liveThreads("PlaybackService.UpdateProgress") == progressThreads - 1);
	}

	@Test
	public void unplayableMediaShowsTheMessage() throws Exception {
		pm.play(item(5, "c2", "http://example.com/missing.mp3"));
		pump();
		// The "missing" source fails in the shadow player, which leads to the toast and leaves
		// nothing playing.
		assertEquals(app.getString(R.string.msg_cannot_play_audio), ShadowToast.getTextOfLatestToast());
		assertNull(pm.getNowPlaying());
	}

	private void article(String id, String category, long date) {
		ContentValues v = new ContentValues();
		v.put("article_id", id);
		v.put("category_id", category);
		v.put("service", AppUtil.getCfg(app).serviceCode());
		v.put("title", "Article " + id);
		v.put("pub_date", date);
		v.put("audios", "[{\"url\":\"http://example.com/" + id + ".mp3\",\"file\":\"" + id + ".mp3\",\"title\":\"" + id
				+ "\"}]");
		app.getContentResolver().insert(Contract.Articles.buildCategoryUri(category), v);
	}

	@Test
	public void nextSearchesArticleThenCategoryThenTopStoriesAndPreviousGoesBackThenOn() throws Exception {
		// a1 and a2 share category 7 and a1 is newer; a3 is in "-100" and a4 is in 8 and is the
		// newest. From a1 the expected order is a2, then a3 ahead of the newer a4.
		article("a1", "7", 3000);
		article("a2", "7", 2000);
		article("a3", "-100", 1000);
		article("a4", "8", 4000);
		pm.play(ArticleOperations.queryAudioForArticle(app.getContentResolver(), "a1", false).get(0));
		pump();
		assertEquals("a1", pm.getNowPlaying().contentId);

		// the end of a1 advances within its category
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		pump();
		assertEquals("a2", pm.getNowPlaying().contentId);
		assertTrue(pm.getNowPlaying().isFromAutomaticPlaybackSystem);

		// category 7 is played through: "-100" comes before the rest of the service
		app.startService(PlaybackService.INTENT_NEXT(app));
		pump();
		assertEquals("a3", pm.getNowPlaying().contentId);

		app.startService(PlaybackService.INTENT_PREVIOUS(app));
		pump();
		// Previous goes back to a2 and plays it, rather than leaving it paused.
		assertEquals("a2", pm.getNowPlaying().contentId);
		assertEquals(Broadcaster.E_PLAYER_PLAYING, pm.getStatus());

		app.startService(PlaybackService.INTENT_NEXT(app));
		pump();
		// Next after Previous reaches a3 again rather than replaying a2.
		assertEquals("a3", pm.getNowPlaying().contentId);
	}

	private void program(String id, long from) {
		ContentValues v = new ContentValues();
		v.put("program_id", id);
		v.put("url", "http://example.com/" + id + ".mp3");
		v.put("time_from", from);
		// Each programme ends 1 ms after it starts; p2 starts 2 ms after the day start, so it
		// sorts after p1.
		v.put("time_to", from + 1);
		app.getContentResolver().insert(Contract.Programs.buildProgramsDateUri(from), v);
	}

	@Test
	public void theEndOfAUserPickedProgrammeAdvancesToTheNextOne() throws Exception {
		long day = DateUtil.startOfDate(System.currentTimeMillis());
		program("p1", day);
		program("p2", day + 2);
		// Index 0 of all programmes is p1, the earlier one.
		pm.play(PlayInfo.newProgramAudio(ProgramOperations.queryProgramsAll(app.getContentResolver(), false).get(0), false));
		pump();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		pump();
		assertEquals("p2", pm.getNowPlaying().contentId);
	}

	@Test
	public void focusLossAndCallsPauseThenResumeButLeaveUserPausedAudioPaused() throws Exception {
		pm.play(item(5, "c3", "http://example.com/c3.mp3"));
		pump();
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The listener is taken from the focus request the service made when playback started.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		pump();
		assertTrue(pm.isPaused());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		pump();
		assertEquals(Broadcaster.E_PLAYER_PLAYING, pm.getStatus());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's call state change notifies the service's phone listener, and pump lets its
		// reaction run.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		pump();
		assertTrue(pm.isPaused());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		pump();
		assertEquals(Broadcaster.E_PLAYER_PLAYING, pm.getStatus());

		// After a user pause, neither focus events nor a call ending may start playback again.
		pm.pause();
		pump();
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		pump();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		pump();
		assertTrue(pm.isPaused());
	}

	@Test
	public void liveRadioShowsItsLabelAndStopsOnFocusLoss() throws Exception {
		pm.play(item(0, "live", "http://example.com/live"));
		pump();
		// A type 0 item is reported as live radio, and the notification shows the live radio label
		// instead of the title.
		assertTrue(pm.isPlayingLiveRadio());
		assertEquals(app.getString(R.string.lbl_live_radio), notificationTitle());

		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// A permanent focus loss ends live radio and leaves foreground, rather than pausing it.
		shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		pump();
		assertNull(pm.getNowPlaying());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void proxiedStreamIsRelayedByTheLocalProxy() throws Exception {
		HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/s.mp3", exchange -> {
			exchange.sendResponseHeaders(200, 5);
			OutputStream out = exchange.getResponseBody();
			out.write("audio".getBytes());
			out.close();
		});
		upstream.start();
		try {
			// The default preferences file is named after the package plus "_preferences", so this
			// sets pref_proxy where the app reads its default preferences.
			app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("pref_proxy", true)
					.commit();
			String url = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/s.mp3";
			pm.play(item(5, "c4", url));
			pump();
			String local = src(player.getDataSource());
			// The player's source is a loopback URL with the full upstream URL as its path, the
			// same form the local relay accepts.
			assertTrue(local, local.matches("http://127\\.0\\.0\\.1:\\d+/" + url));
			URLConnection c = new URL(local).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			InputStream in = c.getInputStream();
			assertEquals("audio", new Scanner(in).next());
			in.close();

			pm.stop();
			pump();
			// Stopping playback also clears the stream proxy held for the service.
			assertNull(PlaybackService.getStreamProxy(service));
		} finally {
			upstream.stop(0);
		}
	}
}
