/*
 * Runs HomeActivity against a JDK HttpServer on a free local port. The server answers any path
 * ending in /programs/ plus eight digits with three programmes for that day, and answers 404 to
 * everything else. Its base URL goes into the pref_server_base preference before the activity is
 * built, and every day it serves is recorded so tests can count downloads. Helpers find the nested
 * list fragment, wait with Await until the list shows a given day, drive the header's date picker,
 * search the window for action-mode menu items, and count stored alarm rows.
 */
package org.pritetix.ui.fragment.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gov.bbg.voa.R;

import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.Await;
import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Alarms;
import org.pritetix.service.PlaybackService;
import org.pritetix.ui.activity.HomeActivity;
import org.pritetix.ui.activity.audio.ProgramPagerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The day schedule on the home screen, its programme pager and reminders, against a schedule
 * server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramsForDayFragmentTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The handler appends one day per schedule request, so a test can check how many downloads
	 * happened.
	 */
	private final List<String> requested = new ArrayList<>();
	private HttpServer server;
	private HomeActivity home;

	@Before
	public void serveSchedules() throws Exception {
		// Each day has programmes at 8, 12 and 20 o'clock, with ids <yyyyMMdd><hour>.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Any path other than a schedule path gets 404; a length of -1 means no body is sent.
			if (!path.matches(".*/programs/\\d{8}")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			// The last eight characters are the yyyyMMdd day.
			String day = path.substring(path.length() - 8);
			requested.add(day);
			// Times are written in the app's own input date format, so the app can parse them
			// back.
			DateFormat in = AppUtil.getCfg(app).dateFormatInput();
			StringBuilder b = new StringBuilder("<programs>");
			try {
				// The parse gives local midnight of the day, and each programme lasts 30 minutes
				// from its hour. For hour 20 that is midnight plus 72000000 ms to midnight plus
				// 73800000 ms, with id <day>20.
				long start = new SimpleDateFormat("yyyyMMdd").parse(day).getTime();
				for (int h : new int[] { 8, 12, 20 }) {
					b.append("<program id='" + day + h + "' title='News " + h + "' url='http://127.0.0.1/" + day + h + ".mp3' from='"
							+ in.format(start + h * 3600000L) + "' to='" + in.format(start + h * 3600000L + 1800000L) + "'/>");
				}
			} catch (Exception e) {
				// Wrapped because a ParseException cannot leave the handler, which may only throw
				// IOException.
				throw new RuntimeException(e);
			}
			byte[] body = b.append("</programs>").toString().getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Must be stored before the activity is built, so that its first download goes to this
		// server.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("pref_server_base", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void stop() {
		// Each test starts its own server on a new port, so each one is stopped afterwards.
		server.stop(0);
	}

	private ProgramsFragment programs() {
		// The list fragment sits as child "List" inside the fragment with id home_programs.
		return (ProgramsFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_programs)
				.getChildFragmentManager().findFragmentByTag("List");
	}

	/** The list of the day, once it shows the three programmes of the day with the given id prefix. */
	private ListView list(String day) throws Exception {
		ProgramsFragment pf = programs();
		// Waits for three laid-out rows whose first id begins with the day. This keeps a list
		// still showing the previous day from passing.
		Await.until(() -> pf.getListView().getChildCount() == 3 && pf.adapter.getProgramAt(0).programId.startsWith(day));
		return pf.getListView();
	}

	private static String ymd(Calendar c) {
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static View item(View v, int id) {
		// A depth-first search of the view tree for a menu item view with this id; it gives null
		// when the item is not in the tree, as after the action mode ends.
		if (v instanceof MenuView.ItemView && ((MenuView.ItemView) v).getItemData().getItemId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = item(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks the day the given number of days from today in the header's date picker. */
	private Calendar pick(int days) {
		// Idling after the picker click lets the dialog show; idling after the OK click lets the
		// new day's load begin.
		home.findViewById(R.id.f_datepicker_picker).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls over month and year, so three days from the 30th of a 30-day month
		// lands on the 3rd of the next month.
		day.add(Calendar.DAY_OF_MONTH, days);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return day;
	}

	private int alarmRows(String programId) {
		// Counts the reminders stored for one programme id in the alarms table.
		Cursor c = app.getContentResolver().query(Contract$Alarms.CONTENT_URI, null, "program_id=?", new String[] { programId }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void todayIsDownloadedAndAPickedDateRebuildsHeaderAndList() throws Exception {
		Calendar today = Calendar.getInstance();
		ListView list = list(ymd(today));
		assertEquals("News 12", ((TextView) list.getChildAt(1).findViewById(R.id.li_program_title)).getText().toString());
		TextView header = (TextView) home.findViewById(R.id.f_datepicker_date);
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(today.getTime()), header.getText().toString());

		Calendar other = pick(3);
		list(ymd(other));
		header = (TextView) home.findViewById(R.id.f_datepicker_date);
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(other.getTime()), header.getText().toString());
		// Exactly two downloads mean today and the picked day were each fetched once, with no
		// repeat.
		assertEquals(2, requested.size());
	}

	@Test
	public void reminderToggleStoresTheAlarmAndItsNotificationUntilSwitchedOff() throws Exception {
		// Today's 20 o'clock programme, which is the third row.
		String id = ymd(Calendar.getInstance()) + 20;
		ListView list = list(id.substring(0, 8));
		long from = programs().adapter.getProgramAt(2).timeFrom;
		list.getChildAt(2).findViewById(R.id.li_program_alarm).performClick();
		assertEquals(1, alarmRows(id));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm is set notifInterval seconds before the programme starts. For example, a value
		// of 300 puts it at from minus 300000 ms.
		assertEquals(from - AppUtil.getCfg(app).notifInterval() * 1000L, alarm.triggerAtTime);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the pending intent by hand takes the place of the alarm going off; the
		// notification it posts carries the programme title.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals("News 20", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
		nm.cancelAll();

		// A second click switches the reminder off: the row is deleted and the alarm cancelled,
		// and firing the old intent then posts nothing.
		list.getChildAt(2).findViewById(R.id.li_program_alarm).performClick();
		assertEquals(0, alarmRows(id));
		assertNull(alarms.peekNextScheduledAlarm());
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void longPressActionsAndTapOpenThePagerAtThatProgramme() throws Exception {
		String day = ymd(Calendar.getInstance());
		ListView list = list(day);
		View row = list.getChildAt(0);
		// A long press starts an action mode on the row: the row is highlighted and the mode's
		// menu items appear in the window.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(home.getResources().getColor(R.color.highlighting), ((ColorDrawable) row.getBackground()).getColor());
		View decor = home.getWindow().getDecorView();
		assertNotNull(item(decor, R.id.menu_favorite_unstarred));

		// Starring adds one favourite under the service code; the starred item that then appears
		// removes it again.
		item(decor, R.id.menu_favorite_unstarred).performClick();
		ContentResolver cr = app.getContentResolver();
		String service = AppUtil.getCfg(app).serviceCode();
		Cursor fav = cr.query(Contract.Programs.buildFavoriteProgramsUri(service), null, null, null, null);
		assertEquals(1, fav.getCount());
		fav.close();
		assertNotNull(item(decor, R.id.menu_favorite_starred));
		item(decor, R.id.menu_favorite_starred).performClick();
		fav = cr.query(Contract.Programs.buildFavoriteProgramsUri(service), null, null, null, null);
		assertEquals(0, fav.getCount());
		fav.close();

		// Play starts PlaybackService, and share opens a popup window.
		item(decor, R.id.menu_play_audio).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PlaybackService.class.getName(), play.getComponent().getClassName());
		item(decor, R.id.menu_share).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// Tapping row 1 starts ProgramPagerActivity, which is built here from the captured intent.
		// The pager opens at page 1, the 12 o'clock programme.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		ProgramPagerActivity pager = Robolectric.buildActivity(ProgramPagerActivity.class, open).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.a_program_pager);
		Await.until(() -> vp.getAdapter() != null);
		assertEquals(1, vp.getCurrentItem());
		assertEquals("News 12", ((TextView) pager.findViewById(R.id.pagetitle_title)).getText().toString());

		// The detail page's schedule button stores the reminder of that programme.
		ProgramFragment page = (ProgramFragment) vp.getAdapter().instantiateItem(vp, 1);
		page.getView().findViewById(R.id.f_program_schedule).performClick();
		assertEquals(1, alarmRows(day + 12));
		// A second click removes the row again and leaves no alarm scheduled.
		page.getView().findViewById(R.id.f_program_schedule).performClick();
		assertEquals(0, alarmRows(day + 12));
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	@Test
	public void aNewDayEndsTheActionModeAndTakesLongPresses() throws Exception {
		ListView list = list(ymd(Calendar.getInstance()));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		View decor = home.getWindow().getDecorView();
		assertTrue(item(decor, R.id.menu_share).isShown());
		// Picking tomorrow must end the action mode started on today's list, and a long press on
		// the new list must start a fresh one.
		ListView next = list(ymd(pick(1)));
		// Passes both when the item view is gone and when it is still in the tree but hidden.
		assertFalse(item(decor, R.id.menu_share) != null && item(decor, R.id.menu_share).isShown());
		next.getOnItemLongClickListener().onItemLongClick(next, next.getChildAt(1), 1, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(item(decor, R.id.menu_share).isShown());
		assertEquals(home.getResources().getColor(R.color.highlighting), ((ColorDrawable) next.getChildAt(1).getBackground()).getColor());
	}
}
