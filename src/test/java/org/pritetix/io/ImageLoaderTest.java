/*
 * Exercises ImageLoader against a local HTTP server whose image widths encode the URL. A shown
 * bitmap's width therefore tells which source supplied it: network, bitmap cache, a downloaded
 * file, or nothing when images are turned off.
 */
package org.pritetix.io;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ImageLoaderTask;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private App app;
	private ImageLoader loader;
	private HttpServer server;
	private String base;

	/** Serves /w<N>.png as a PNG N pixels wide on 127.0.0.1. */
	public static HttpServer serveImages() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// The width is the text between w and the dot: /w5.png gives substring(2, 4) = 5.
			// Every image is 2 pixels high.
			ImageIO.write(new BufferedImage(Integer.parseInt(p.substring(2, p.indexOf('.'))), 2, BufferedImage.TYPE_INT_RGB), "png", png);
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream out = ex.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		s.start();
		return s;
	}

	/**
	 * Waits for the view's load and runs its result on the main thread. A view's tag holds its task
	 * weakly, so a task whose result was already delivered may be gone.
	 */
	public static void finish(ImageView v) throws Exception {
		ImageLoaderTask task = ImageLoader.getTask(v);
		if (task != null) {
			// If the load fails or takes more than 10 s, get throws and the test fails.
			task.get(10, TimeUnit.SECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		loader = new ImageLoader(app);
		server = serveImages();
		// The trailing slash lets tests append names like w5.png.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Tests tell images apart by width, so this reads the shown bitmap's width.
	 */
	private static int shownWidth(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void loadsFromNetworkIntoCacheAfterPlaceholder() throws Exception {
		ImageView v = new ImageView(app);
		assertTrue(loader.loadImage(v, base + "w5.png", null));
		assertEquals(48, shownWidth(v)); // the placeholder, ic_image_loading
		finish(v);
		assertEquals(5, shownWidth(v));
		// The cache is keyed by the full URL.
		assertEquals(5, AppUtil.getBitmapCache(app).get(base + "w5.png").getWidth());
		// loadWidgetImage returns the bitmap directly rather than setting it on a view.
		assertEquals(6, loader.loadWidgetImage(base + "w6.png", null).getWidth());
	}

	@Test
	public void downloadedFileWinsOverNetwork() throws Exception {
		// A 4-pixel-wide file in the images directory competes with a 1-pixel-wide URL, so width 4
		// proves the file was used.
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", new java.io.File(AppUtil.getFileManager(app).getImagesDir(), "i4.png"));
		ImageView v = new ImageView(app);
		loader.loadImage(v, base + "w1.png", "i4.png");
		finish(v);
		assertEquals(4, shownWidth(v));
	}

	@Test
	public void cachedBitmapShowsWithoutLoad() {
		Bitmap cached = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		// A 3x3 bitmap that no URL could produce. Seeing the same object proves the cache was
		// used, and the absence of a task proves nothing was fetched.
		AppUtil.getBitmapCache(app).put(base + "w9.png", cached);
		ImageView v = new ImageView(app);
		assertTrue(loader.loadImage(v, base + "w9.png", null));
		assertSame(cached, ((BitmapDrawable) v.getDrawable()).getBitmap());
		assertNull(ImageLoader.getTask(v));
	}

	@Test
	public void reusedViewDropsStaleLoad() throws Exception {
		ImageView v = new ImageView(app);
		loader.loadImage(v, base + "w7.png", null);
		ImageLoaderTask stale = ImageLoader.getTask(v);
		loader.loadImage(v, base + "w8.png", null);
		ImageLoaderTask current = ImageLoader.getTask(v);
		// Loading a different URL into the same view cancels the load it replaces.
		assertTrue(stale.isCancelled());
		// Asking again for the URL that is already loading keeps its task instead of starting
		// another.
		loader.loadImage(v, base + "w8.png", null);
		assertSame(current, ImageLoader.getTask(v));
		finish(v);
		assertEquals(8, shownWidth(v));
	}

	@Test
	public void imagesOffHidesUncachedImage() {
		// With pref_load_images off, an uncached URL is not fetched at all.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_load_images", false).commit();
		ImageView v = new ImageView(app);
		assertFalse(loader.loadImage(v, base + "w4.png", null));
		assertEquals(View.GONE, v.getVisibility());
		assertNull(ImageLoader.getTask(v));
	}
}
