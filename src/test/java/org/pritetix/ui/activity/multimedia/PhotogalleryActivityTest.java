/*
 * Opens the photo gallery screen the way the app does, through MultimediaUtil.startPhotogallery
 * from a host activity, with images served by ImageLoaderTest's local server. The assertions
 * expect each loaded bitmap's width to equal the number in its file name, so a width shows which
 * image a view received. Tests check that pages and thumbnails load, that a thumbnail click turns
 * the pager, and that a right-to-left gallery starts on its last page with w3 as the first
 * thumbnail.
 */
package org.pritetix.ui.activity.multimedia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import gov.bbg.voa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.io.ImageLoaderTest;
import org.pritetix.provider.Contract$Multimedia;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.util.MultimediaUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotogalleryActivityTest {

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// A fresh server for each test, stopped in tearDown.
		server = ImageLoaderTest.serveImages();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private MediaList images(String... names) {
		MediaList list = new MediaList();
		for (String n : names) {
			// Each name becomes an absolute URL on the local server.
			list.add(new Media(base + n, null, n));
		}
		return list;
	}

	private PhotogalleryActivity open(boolean rtl) {
		Contract$Multimedia m = new Contract$Multimedia();
		m.type = 2;
		m.rtl = rtl;
		m.photogallery = images("w5.png", "w6.png");
		m.photogalleryThumbnails = images("w2.png", "w3.png");
		// A plain host activity captures the intent startPhotogallery starts, so the gallery gets
		// exactly the extras the app builds.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MultimediaUtil.startPhotogallery(host, m);
		PhotogalleryActivity a = Robolectric.buildActivity(PhotogalleryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// Runs the posted page and thumbnail setup.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static int shown(Object view) throws Exception {
		ImageView v = (ImageView) view;
		// Lets the view's pending load complete before its drawable is read.
		ImageLoaderTest.finish(v);
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsServedImagesAndThumbnailsThatTurnPages() throws Exception {
		PhotogalleryActivity a = open(false);
		ViewPager pager = (ViewPager) a.findViewById(R.id.photogallery_pager);
		LinearLayout thumbs = (LinearLayout) a.findViewById(R.id.photogallery_thumbnails);
		assertEquals(5, shown(pager.getChildAt(0)));
		assertEquals(6, shown(pager.getChildAt(1)));
		assertEquals(2, shown(thumbs.getChildAt(0)));
		assertEquals(3, shown(thumbs.getChildAt(1)));
		// Clicking the second thumbnail turns the pager to page 1.
		thumbs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void rightToLeftGalleryStartsAtTheRight() throws Exception {
		PhotogalleryActivity a = open(true);
		ViewPager pager = (ViewPager) a.findViewById(R.id.photogallery_pager);
		// With two pages and right-to-left set, the pager starts at index 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, shown(((LinearLayout) a.findViewById(R.id.photogallery_thumbnails)).getChildAt(0)));
	}
}
