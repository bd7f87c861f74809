/*
 * Drives the launcher and home screen against a StubServer serving files from a temporary folder,
 * with pref_server_base pointing at it. setUp writes the remote configuration (one audio and one
 * video live stream), the active live list, and one article in category -50. Each file goes at the
 * path of the URL Cfg builds, and setUp also clears dismissed-banner state. Tests pick a service
 * in the launcher list, wait for background loading with Await, then check toasts, started
 * activities, saved preferences and the banners on HomeActivity.
 */
package org.pritetix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.Await;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.app.Cfg;
import org.pritetix.common.PlayInfo;
import org.pritetix.ui.activity.article.ArticleActivity;
import org.pritetix.ui.activity.multimedia.VideoActivity;
import org.pritetix.ui.fragment.ServiceSelectionFragment;
import org.pritetix.ui.fragment.TopBannersFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final App app = (App) RuntimeEnvironment.getApplication();
	private StubServer server;
	private File root;
	private String base;

	@Before
	public void setUp() throws Exception {
		root = Files.createTempDirectory("www").toFile();
		server = new StubServer(root);
		base = "http://127.0.0.1:" + server.start();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server_base", base).commit();
		Cfg cfg = AppUtil.getCfg(app);
		// The stream URLs point at host x; the video test below expects them moved onto the server
		// base.
		put(cfg.urlConfig(), "{\"liveStreams\":[{\"id\":\"1\",\"type\":\"a\",\"tubeId\":\"r1\",\"title\":\"Radio One\","
				+ "\"url\":\"http://x/live/radio.mp3\"},{\"id\":\"2\",\"type\":\"v\",\"tubeId\":\"v1\",\"title\":\"TV One\","
				+ "\"url\":\"http://x/live/tv.m3u8\"}]}");
		// Both tubeIds are active, so both live banners appear.
		put(cfg.urlLiveAudio(), "{\"active\":[\"r1\",\"v1\"]}");
		put(cfg.urlCategory("-50"), "<articles><article id=\"77\" date=\"2024-05-01T10:00:00+0000\" title=\"Election live\"/></articles>");
		// Dismissals are kept in app state, so they are cleared here to keep one test's dismissals
		// from hiding banners in another.
		TopBannersFragment.clearDismissedBannersState(app, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void put(String url, String text) throws Exception {
		// The file sits under root at the URL's path, so the stub server serves it at that same
		// path.
		File f = new File(root, Uri.parse(url).getPath());
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/** Taps the service at position i in the launcher's list (2 is Bambara). */
	private MainActivity choose(int i) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = ((ListFragment) main.getSupportFragmentManager().getFragments().get(0)).getListView();
		// The count is asserted so that position i refers to a known row.
		assertEquals(48, list.getCount());
		// A row view is built through the adapter because the list may not have laid out the row
		// being tapped.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return main;
	}

	private LinearLayout banners() throws Exception {
		choose(2);
		// The home banners are built from the live blog and live audio state, so both must have
		// loaded before HomeActivity is created.
		Await.until(() -> app.liveBlogLoaded() && AppUtil.getLiveAudio(app).isActive("v1"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The root view of the home_banners fragment is the banner container.
		return (LinearLayout) home.getSupportFragmentManager().findFragmentById(R.id.home_banners).getView();
	}

	private static String description(LinearLayout banners, int i) {
		return ((TextView) banners.getChildAt(i).findViewById(R.id.top_bar_description)).getText().toString();
	}

	@Test
	public void chosenServiceLoadsItsConfigurationAndOpensHome() throws Exception {
		MainActivity main = choose(2);
		Await.until(main::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The tapped position is saved as the chosen service.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt(Cfg.PREF_SERVICE, 0));
		assertTrue(app.isRemoteConfigurationLoaded());
		// No dialog fragment is left after a successful load.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG"));

		// a change that completes while the retained list is detached starts nothing
		ServiceSelectionFragment.newInstance().onAfterChange(app, true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void serverDownBlamesTheServiceAndStays() throws Exception {
		// Nothing answers at port 1 on loopback, so loading the configuration fails.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_server_base", "http://127.0.0.1:1").commit();
		MainActivity main = choose(2);
		Await.until(() -> ShadowToast.shownToastCount() > 0);
		// Exactly one toast, which blames the service and not something else.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.msg_can_not_access_service), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertFalse(app.isRemoteConfigurationLoaded());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bannersAreShownDismissedAndRebuilt() throws Exception {
		LinearLayout banners = banners();
		// The -50 article banner comes first, then radio, then TV, following the configuration
		// order.
		assertEquals(3, banners.getChildCount());
		assertEquals("Election live", description(banners, 0));
		assertEquals("Radio One", description(banners, 1));
		assertEquals("TV One", description(banners, 2));

		// Closing the radio banner is checked only after E_SYNC_COMPLETED is sent and the looper
		// idled, and the banners then come back without it.
		banners.getChildAt(1).findViewById(R.id.top_bar_close_button).performClick();
		AppUtil.getBroadcaster(app).send(Broadcaster.E_SYNC_COMPLETED);
		ShadowLooper.idleMainLooper();
		assertEquals(2, banners.getChildCount());
		assertEquals("TV One", description(banners, 1));

		// Clearing only the live-audio dismissal and sending E_CONFIG_CHANGED brings the radio
		// banner back.
		TopBannersFragment.clearDismissedBannersState(app, app.getString(R.string.user_homescreen_banners_live_audio));
		AppUtil.getBroadcaster(app).send(Broadcaster.E_CONFIG_CHANGED);
		ShadowLooper.idleMainLooper();
		assertEquals(3, banners.getChildCount());
	}

	@Test
	public void eachBannerTapReachesItsScreenOrPlayback() throws Exception {
		LinearLayout banners = banners();
		HomeActivity home = (HomeActivity) banners.getContext();
		banners.getChildAt(0).performClick();
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		// Tapping the article banner opens ArticleActivity with article 77.
		assertEquals("77", article.getStringExtra("articleId"));

		banners.getChildAt(2).findViewById(R.id.top_bar_navigate).performClick();
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// The stream URL from the configuration is moved onto the configured server base, and the
		// intent is marked as a live stream.
		assertEquals(base + "/live/tv.m3u8", video.getDataString());
		assertTrue(video.getBooleanExtra("isLiveStream", false));

		// Earlier recorded service starts are discarded so the next one is the radio tap's.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		banners.getChildAt(1).performClick();
		PlayInfo radio = shadowOf(app).getNextStartedService().getParcelableExtra("playInfo");
		// The radio banner starts playback of a type 0 item on the rebased stream URL.
		assertEquals(0, radio.type);
		assertEquals(base + "/live/radio.mp3", radio.media.url);
	}

	@Test
	public void anotherServiceListsItsOwnSchedule() throws Exception {
		// Services at positions 2 and 3 each get today's schedule file, whose title names the
		// position, so each list must show its own file.
		for (int i = 2; i < 4; i++) {
			long now = System.currentTimeMillis();
			String at = AppUtil.getCfg(app).dateFormatInput().format(now);
			// The day is appended to the programmes URL as yyyyMMdd.
			put(AppUtil.getCfg(app).urlPrograms() + new SimpleDateFormat("yyyyMMdd").format(now),
					"<programs><program id='p" + i + "' title='News " + i + "' from='" + at + "' to='" + at + "'/></programs>");
			MainActivity main = choose(i);
			Await.until(main::isFinishing);
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
			ListView list = ((ListFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.home_programs)
					.getChildFragmentManager().findFragmentByTag("List")).getListView();
			Await.until(() -> list.getChildCount() > 0);
			assertEquals("News " + i, ((TextView) list.getChildAt(0).findViewById(R.id.li_program_title)).getText().toString());
			// Destroyed before the next service is chosen, so this HomeActivity does not live on
			// into the next pass.
			home.destroy();
		}
	}
}
