/*
 * Drives the upload form end to end under Robolectric against a local HTTP server that records
 * each request's path and body. setUp points the app's server preference at that server and
 * registers a fake media provider. In each test, pick, send and confirm then stand in for choosing
 * a file, filling the form and tapping send, and accepting the dialog, in that order. Tests read
 * the recorded multipart bodies with field and compare toasts by string resource. The hold flag
 * and the two latches let a test keep a request open on the server thread while it acts on the
 * form.
 */
package org.pritetix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import gov.bbg.voa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.Await;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

	/** MediaStore as far as the form asks it: every uri's _data is the picked file. */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance, so the test reaches it only
		 * through the class; it is shared by all tests and overwritten on each pick.
		 */
		static String path;
		public boolean onCreate() { return true; }
		/**
		 * Ignores the uri, projection, selection and sort order, and always answers with exactly
		 * one row.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private HttpServer server;
	/**
	 * Each entry is the request path, a newline, then the body decoded as UTF-8; a copy-on-write
	 * list because the server thread adds while the test thread reads.
	 */
	private final List<String> bodies = new CopyOnWriteArrayList<String>();
	/**
	 * Opened by the first request to reach the server; later requests leave it at zero.
	 */
	private final CountDownLatch arrived = new CountDownLatch(1);
	/**
	 * Only awaited while hold is true; tearDown opens it so a held handler thread can answer
	 * before the server stops.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private boolean hold;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the server
		// preference.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			bodies.add(ex.getRequestURI().getPath() + "\n" + new String(ByteStreams.toByteArray(ex.getRequestBody()), "UTF-8"));
			arrived.countDown();
			try {
				// With hold set, the response waits for release, so the upload stays in flight
				// while the test cancels it; an interrupt just answers early.
				if (hold) release.await();
			} catch (InterruptedException e) {
			}
			// A length of -1 sends the 200 with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		// The form's requests reach the local server because this preference holds its address.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_server_base", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	private UploadActivity start(Intent extras) {
		// The intent keeps its extras and is retargeted to UploadActivity; setup runs create,
		// start and resume so the views exist.
		return Robolectric.buildActivity(UploadActivity.class,
				extras.setClass(RuntimeEnvironment.getApplication(), UploadActivity.class)).setup().get();
	}

	private void pick(UploadActivity a, String path, int request, String uri) {
		// Set before the result is delivered, so the form's lookup of the returned uri yields this
		// path.
		Media.path = path;
		a.findViewById(R.id.multimedia_upload).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// Keeps only the low 16 bits, so a code sent through a support fragment, whose index the
		// support library packs above them, still compares equal.
		assertEquals(request, pick.requestCode & 0xffff);
		// A null uri string delivers a result intent with no data, which the refused-pick case
		// relies on.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri == null ? null : Uri.parse(uri)));
	}

	/** A finger's tap at the middle of the view, as the window delivers it. */
	private static void tap(View v) {
		// Window coordinates plus half the size give the centre, e.g. a view at (10, 20) sized 40
		// by 30 is tapped at (30, 35).
		int[] at = new int[2];
		v.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Dispatched from the root view, so the window's own hit-testing picks the target as a
			// real finger would.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0));
		}
	}

	private void send(UploadActivity a, String title, String description) {
		// Reset so the toast read afterwards comes from this send only.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.act_upload_form_title)).setText(title);
		((EditText) a.findViewById(R.id.act_upload_form_description)).setText(description);
		((EditText) a.findViewById(R.id.act_upload_form_name)).setText("Ann");
		((EditText) a.findViewById(R.id.act_upload_form_contact)).setText("ann@example.org");
		// The send button lives in the action bar's custom view and is pressed with dispatched
		// touch events, not performClick.
		tap(a.getSupportActionBar().getCustomView().findViewById(R.id.send_button));
		// Runs posted main-thread work so the toast or confirm dialog exists when the caller
		// checks.
		ShadowLooper.idleMainLooper();
	}

	private void confirm() {
		// Pressing the positive button of the latest dialog is what starts the upload in the tests
		// that call this after send.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String field(String body, String name) {
		// Finds the part's name header, then skips past the blank line (4 characters) ending its
		// headers; the value runs to the next CRLF followed by the boundary dashes.
		int at = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
		return body.substring(at, body.indexOf("\r\n--", at));
	}

	private String toast(int id) {
		// Resolves the resource so comparisons do not depend on the text itself.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void textUploadFromHomesMenuArrivesWithItsFieldsAndClosesTheForm() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MenuBuilder menu = new MenuBuilder(home);
		home.onCreateOptionsMenu(menu);
		// The form is opened from the intent HomeActivity starts for the text-upload menu item, so
		// the extras that item sets are covered.
		home.onOptionsItemSelected(menu.findItem(R.id.menu_upload_text));
		UploadActivity a = start(shadowOf(home).getNextStartedActivity());
		send(a, "Flooding", "Water in the streets today");
		confirm();
		// The upload runs off the main thread; Await polls until the form finishes after success.
		Await.until(a::isFinishing);
		// Other paths may also reach the server, so the upload request is chosen by its path
		// prefix.
		String body = bodies.stream().filter(b -> b.startsWith("/mobapp2/upload\n")).findFirst().get();
		assertEquals("Flooding", field(body, "title"));
		assertEquals("Water in the streets today", field(body, "content"));
		assertEquals("Ann ann@example.org", field(body, "author"));
		// For a text upload the file part carries the description itself.
		assertEquals("Water in the streets today", field(body, "file"));
		assertEquals(toast(R.string.msg_upload_success), ShadowToast.getTextOfLatestToast());
		// No files remain in the activity's private files directory after the upload.
		assertEquals(0, a.fileList().length);
	}

	@Test
	public void pickedImageUploadArrivesWithTheFile() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write("JPEG-BYTES".getBytes("UTF-8"));
		out.close();
		UploadActivity a = start(new Intent());
		// Started without a content type, the picker uses request code 4; the media uri resolves
		// through Media to photo.jpg.
		pick(a, photo.getPath(), 4, "content://media/external/images/media/7");
		send(a, "Market", "A picture of the market");
		confirm();
		Await.until(a::isFinishing);
		String body = bodies.get(0);
		assertEquals("Market", field(body, "title"));
		assertEquals("A picture of the market", field(body, "content"));
		assertEquals("JPEG-BYTES", field(body, "file"));
		// The file part keeps the picked file's name and is typed image/jpeg.
		assertTrue(body.contains("filename=\"photo.jpg\"\r\nContent-Type: image/jpeg"));
	}

	@Test
	public void pickedAudioUploadArrivesWithTheFile() throws Exception {
		File sound = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sound.mp3");
		Files.write(sound.toPath(), "MP3-BYTES".getBytes("UTF-8"));
		// With contentType 3 the picker is started with request code 6, checked inside pick.
		UploadActivity a = start(new Intent().putExtra("contentType", 3));
		pick(a, sound.getPath(), 6, "content://media/external/audio/media/12");
		send(a, "Concert", "A recording of the concert");
		confirm();
		Await.until(a::isFinishing);
		assertEquals("MP3-BYTES", field(bodies.get(0), "file"));
	}

	@Test
	public void eachFailedCheckShowsItsToastAndSendsNothing() throws Exception {
		UploadActivity a = start(new Intent());
		// Nothing is picked yet, so the form refuses with the not-found toast before any dialog.
		send(a, "Market", "A picture of the market");
		assertEquals(toast(R.string.msg_upload_file_not_found), ShadowToast.getTextOfLatestToast());

		File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4");
		RandomAccessFile f = new RandomAccessFile(big, "rw");
		// setLength makes a sparse file of 200 × 1024 × 1024 + 1 bytes without writing them, one
		// byte over the size the expected toast names.
		f.setLength(209715201L);
		f.close();
		pick(a, big.getPath(), 4, "content://media/external/images/media/7");
		send(a, "Market", "A picture of the market");
		assertEquals(toast(R.string.msg_upload_file_to_big_200), ShadowToast.getTextOfLatestToast());
		big.delete();

		// a result outside the media store, or one without a uri, replaces a good pick and is refused
		File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.jpg");
		Files.write(small.toPath(), "JPEG".getBytes("UTF-8"));
		for (String uri : new String[] { "content://com.example.documents/document/image%3A8", null }) {
			// A good media-store pick comes first, so the refusal comes from the second result
			// replacing it.
			pick(a, small.getPath(), 4, "content://media/external/images/media/7");
			pick(a, small.getPath(), 4, uri);
			send(a, "Market", "A picture of the market");
			assertEquals(toast(R.string.msg_upload_file_not_found), ShadowToast.getTextOfLatestToast());
		}

		// Content type 4 needs no file, so the title and description checks are reached.
		a = start(new Intent().putExtra("contentType", 4));
		// The title "Mark" has four letters and is refused, while "Market" passed above.
		send(a, "Mark", "A picture of the market");
		assertEquals(toast(R.string.msg_upload_title_to_short), ShadowToast.getTextOfLatestToast());
		send(a, "Market", "A picture");
		assertEquals(toast(R.string.msg_upload_description_to_short), ShadowToast.getTextOfLatestToast());
		// None of the failed checks opened a confirm dialog, and the server saw no request.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(bodies.isEmpty());
	}

	@Test
	public void cancelDuringTheUploadStopsItAndClosesTheForm() throws Exception {
		// The server handler will now block until release, keeping the upload in flight.
		hold = true;
		UploadActivity a = start(new Intent().putExtra("contentType", 4));
		send(a, "Flooding", "Water in the streets today");
		confirm();
		// Waits until the body has reached the server, so the cancel lands mid-upload while the
		// handler is still blocked.
		assertTrue(arrived.await(20, TimeUnit.SECONDS));
		// Lets the main thread show the progress dialog fragment before it is looked up.
		ShadowLooper.idleMainLooper();
		((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("FRAGMENT_PROGRESS_DIALOG")).getDialog().cancel();
		// Runs the work the cancel posted to the main thread.
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		// Polls until the upload's files in the private directory are gone.
		Await.until(() -> a.fileList().length == 0);
		assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("FRAGMENT_PROGRESS_DIALOG"));
		// A cancel shows neither the success nor a failure toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
