/*
 * Drives VideoActivity under Robolectric through five cases: local files, proxied streams,
 * playback errors, live streams and casting. Each test builds the activity from
 * VideoActivity.INTENT_PLAY through start and then works on the shadow VideoView. The prepare
 * helper hands the view a prepared shadow MediaPlayer, later advances the main looper clock so
 * timed hides and shows run, and tap sends a touch. Visibility checks read VideoActivity's static
 * accessors and the action bar. The proxy test serves fixed bytes from a JDK HttpServer on a free
 * local port and reads them back through the URI the player was given.
 */
package org.pritetix.ui.activity.multimedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouter;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.sun.net.httpserver.HttpServer;

import gov.bbg.voa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.common.PlayInfo;
import org.pritetix.service.PlaybackService;
import org.pritetix.ui.widget.KeepAspectRatioVideoView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private final App app = (App) RuntimeEnvironment.getApplication();

	/**
	 * setup runs the activity through create, start and resume. Every test uses the title "The
	 * video", which the action-bar and cast assertions compare against.
	 */
	private VideoActivity start(String uri, boolean live) {
		return Robolectric.buildActivity(VideoActivity.class,
				VideoActivity.INTENT_PLAY(app, uri, "c1", "The video", null, live)).setup().get();
	}

	/**
	 * The shadow exposes the URI, playback state and listeners that the activity set on its
	 * VideoView.
	 */
	private static ShadowVideoView video(VideoActivity a) {
		return shadowOf((KeepAspectRatioVideoView) a.findViewById(R.id.a_video_video));
	}

	/** Hands the controller and the activity a started player, as VideoView does once it opens the media. */
	private static MediaPlayer prepare(VideoActivity a, String uri) throws Exception {
		// Attaches the controller to the view before the prepared callback, so the controller has
		// a player to read from when the activity shows it afterwards.
		VideoActivity.getMediaController(a).setMediaPlayer(VideoActivity.getVideoView(a));
		// Registers a 60000 ms duration and no preparation delay for this URI; the shadow player
		// needs this info to accept the data source and prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(uri);
		mp.prepare();
		mp.start();
		// Calls the activity's prepared listener by hand, since the shadow VideoView never
		// prepares on its own. Idling afterwards runs whatever the activity posted from the
		// callback.
		video(a).getOnPreparedListener().onPrepared(mp);
		shadowOf(Looper.getMainLooper()).idle();
		return mp;
	}

	/**
	 * The main looper is paused in these tests, so delayed posts run only when its clock is moved
	 * on.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	private static void tap(VideoActivity a) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the tests expect that single event to toggle the controls.
		VideoActivity.getVideoView(a).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/** After the bar's show or hide animation. */
	private static boolean barShown(VideoActivity a) {
		// Waiting 400 ms lets the action bar's show or hide animation finish before isShowing is
		// read. Note that this adds to the elapsed time of every later timing check.
		later(400);
		return a.getSupportActionBar().isShowing();
	}

	private static MenuBuilder menu(VideoActivity a) {
		// A fresh menu is built on every call, so it reflects the activity's current state, such
		// as the live flag.
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void localFilePlaysAfterOtherAudioStopsAndControlsHideAndComeBack() throws Exception {
		// Announces that other audio is playing, so starting the video should stop
		// PlaybackService; the next started service is then checked for the stop action.
		Bundle playing = new Bundle();
		playing.putParcelable(Broadcaster.P_PLAYER_INFO, new PlayInfo());
		AppUtil.getBroadcaster(app).send(Broadcaster.E_PLAYER_PLAYING, playing);
		shadowOf(Looper.getMainLooper()).idle();
		// An empty temp file is enough, because the shadow player never reads it.
		File file = File.createTempFile("video", ".mp4");

		VideoActivity a = start(file.getAbsolutePath(), false);

		assertEquals(PlaybackService.INTENT_STOP(app).getAction(), shadowOf(app).getNextStartedService().getAction());
		assertEquals(file.getAbsolutePath(), video(a).getVideoURIString());
		assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
		assertEquals("The video", ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_video_title)).getText().toString());
		assertTrue(menu(a).findItem(R.id.media_route_menu_item).isVisible());
		MediaPlayer mp = prepare(a, file.getAbsolutePath());
		assertTrue(VideoActivity.isControlsShown(a));
		assertTrue(barShown(a));

		// The hide is timed from prepare. The earlier barShown already advanced 400 ms, so 5400 ms
		// have passed when the controls are checked as hidden.
		later(5000);
		assertFalse(VideoActivity.isControlsShown(a));
		assertFalse(barShown(a));

		tap(a);
		assertTrue(VideoActivity.isControlsShown(a));
		assertTrue(barShown(a));

		// Playback completion alone finishes the activity.
		video(a).getOnCompletionListener().onCompletion(mp);
		assertTrue(a.isFinishing());
	}

	@Test
	public void streamGoesThroughStreamProxyWhenTheProxySettingIsOn() throws Exception {
		final byte[] body = "video bytes".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/v.mp4", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Turns on the proxy flag in the default preference file before the activity starts, so
		// the activity finds it already set when it begins.
		app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("pref_proxy", true).commit();
		String stream = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
		try {
			VideoActivity a = start(stream, false);

			String played = video(a).getVideoURIString();
			// With the proxy on, the view is given a URI other than the stream's own.
			assertNotEquals(stream, played);
			// NO_PROXY keeps any JVM-wide proxy out of this read, so the bytes arrive only through
			// the URI the activity chose.
			HttpURLConnection c = (HttpURLConnection) new URL(played).openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) != -1;) {
					got.write(buf, 0, n);
				}
			}
			// Identical bytes show that the body was relayed unchanged from the local server.
			assertArrayEquals(body, got.toByteArray());

			a.onBackPressed();
			assertTrue(a.isFinishing());
		} finally {
			// Runs even when an assertion fails, so the port is freed.
			server.stop(0);
		}
	}

	@Test
	public void errorWithoutConnectionShowsDialogWhoseOkClosesThePlayer() throws Exception {
		// The error is raised by calling the listener directly; nothing here opens a connection to
		// this address.
		VideoActivity a = start("http://127.0.0.1:9/v.mp4", false);
		MediaPlayer mp = new MediaPlayer();
		// While the shadow network is connected, the listener returns false and shows no dialog.
		assertFalse(video(a).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(video(a).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(a.isFinishing());

		// The dialog by itself leaves the activity open; only the OK click finishes it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void liveStreamShowsItsOwnControlsAfterThreeSecondsAndHasNoCastButton() {
		// In live mode there is no MediaController, and a tap shows nothing. The controls appear
		// on their own once 3000 ms more have passed, 3400 ms in all counting barShown.
		VideoActivity a = start("http://127.0.0.1:9/live.m3u8", true);
		assertNull(VideoActivity.getMediaController(a));
		tap(a);
		assertFalse(VideoActivity.isControlsShown(a));
		assertFalse(barShown(a));

		later(3000);
		assertTrue(VideoActivity.isControlsShown(a));
		assertTrue(barShown(a));
		// The cast item is hidden for live streams.
		assertFalse(menu(a).findItem(R.id.media_route_menu_item).isVisible());
	}

	@Test
	public void selectingACastRoutePlaysOnTheCastDeviceUntilDisconnected() throws Exception {
		String uri = "http://127.0.0.1:9/v.mp4";
		VideoActivity a = start(uri, false);
		Menu menu = menu(a);
		assertTrue(android.support.v4.view.MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item)) instanceof MediaRouteActionProvider);
		MediaPlayer mp = prepare(a, uri);
		MediaRouter router = MediaRouter.getInstance(a);

		// Selecting the second route starts casting at once: local playback pauses and the cast
		// label shows even before idling.
		router.selectRoute(router.getRoutes().get(1));
		assertTrue(VideoActivity.isCastActive(a));
		assertFalse(shadowOf(mp).isReallyPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.chromecastLabel).getVisibility());
		assertEquals("Playing on Cast device", ((TextView) a.findViewById(R.id.chromecastLabel)).getText().toString());

		// Idling lets the cast connection finish. After that, the remote player holds the stream
		// URI as content id and the title as metadata.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VideoActivity.isCastConnected(a));
		RemoteMediaPlayer remote = VideoActivity.getRemotePlayer(a);
		assertEquals(uri, remote.getMediaInfo().getContentId());
		assertEquals("The video", remote.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
		TextView playPause = VideoActivity.getPlayPauseButton(a);
		assertEquals(View.VISIBLE, playPause.getVisibility());
		assertEquals(View.GONE, VideoActivity.getCastProgressWrapper(a).getVisibility());
		// The cast play/pause button toggles between these two glyphs, and a click moves it from
		// the first to the second.
		assertEquals("\uf04c", playPause.getText().toString());
		playPause.performClick();
		assertEquals("\uf04b", playPause.getText().toString());

		// Going back to the default route resumes the local player and hides the cast label and
		// button.
		router.selectRoute(router.getDefaultRoute());
		assertFalse(VideoActivity.isCastActive(a));
		assertTrue(shadowOf(mp).isReallyPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.chromecastLabel).getVisibility());
		assertEquals(View.GONE, playPause.getVisibility());
		a.onBackPressed();
	}
}
