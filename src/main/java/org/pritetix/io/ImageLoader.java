/*
 * Puts bitmaps into ImageViews, taking them from a shared BitmapCache or starting an
 * ImageLoaderTask on a miss. Each started task is tagged onto its view through a TaskTag and
 * stored in a static map keyed by URL; shouldLoad reads that tag to skip a repeat request for the
 * URL a view is already loading and to cancel a task for a different URL. The cache, the task map
 * and placeholderView are static, so all instances share them, and each constructor call replaces
 * the cache reference. Widget loads block for their result, while view loads run asynchronously.
 */
package org.pritetix.io;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import gov.bbg.voa.R;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.BitmapCache;
import org.pritetix.app.Cfg;
import org.pritetix.app.FileManager;

import unnamed.DefaultImageLoaderCallback;
import unnamed.ImageLoaderTask;
import unnamed.TaskTag;

public class ImageLoader {
	/**
	 * A placeholderResId of 0 means no placeholder image is set before or instead of a load.
	 */
	public static final int NO_IMAGE = 0;

	private static ImageView placeholderView;
	private static HashMap<String, ImageLoaderTask> tasks = new HashMap<String, ImageLoaderTask>();
	private static final ImageLoader$ImageLoaderCallback defaultCallback = new DefaultImageLoaderCallback();

	private FileManager fileManager;
	private App app;
	private Cfg cfg;

	private static BitmapCache bitmapCache;
	private int placeholderResId;

	public static ImageLoaderTask getTask(ImageView imageView) {
		return findTask(imageView);
	}

	public static HashMap getTasks() {
		return tasks;
	}

	public static FileManager getFileManager(ImageLoader imageLoader) {
		return imageLoader.fileManager;
	}

	public static App getApp(ImageLoader imageLoader) {
		return imageLoader.app;
	}

	public static BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	public static Cfg getCfg(ImageLoader imageLoader) {
		return imageLoader.cfg;
	}

	public ImageLoader(App app) {
		this(app, R.drawable.ic_image_loading);

		// Only this constructor creates the shared placeholderView, which loadWidgetImage depends
		// on.
		placeholderView = new ImageView(app);
	}

	public ImageLoader(App app, int placeholderResId) {
		cfg = AppUtil.getCfg(app);
		fileManager = AppUtil.getFileManager(app);
		bitmapCache = AppUtil.getBitmapCache(app);
		this.app = app;
		this.placeholderResId = placeholderResId;
	}

	/**
	 * Returns true when the view shows or will show an image: a cache miss with image loading
	 * allowed starts an asynchronous load, a miss with loading turned off hides the view and
	 * reports failure, and a hit shows the cached bitmap at once.
	 */
	public boolean loadImage(ImageView imageView, String url, String fileName, ImageLoader$ImageLoaderCallback callback) {
		Bitmap bitmap = bitmapCache.get(url);

		if (bitmap == null && cfg.userLoadImages()) {
			loadBitmap(imageView, url, fileName, callback, false);
			imageView.setVisibility(View.VISIBLE);
			return true;
		} else if (bitmap == null && !cfg.userLoadImages()) {
			// The result is ignored; the call only cancels a pending task on this view for a
			// different URL so it cannot overwrite what is set next.
			shouldLoad(url, imageView);
			callback.onFailed(imageView, url, fileName);
			imageView.setVisibility(View.GONE);
		} else {
			shouldLoad(url, imageView);
			imageView.setImageBitmap(bitmap);
			callback.onLoaded(imageView, bitmap, url, fileName);
			imageView.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * Same three cases as loadImage, but a miss goes through startLoad, which sets no placeholder
	 * image.
	 */
	public boolean loadImageForArticleDetailWhenOffline(ImageView imageView, String url, String fileName, ImageLoader$ImageLoaderCallback callback) {
		Bitmap bitmap = bitmapCache.get(url);
		boolean isSuccess = true;
		if (bitmap == null && cfg.userLoadImages()) {
			startLoad(imageView, url, fileName, callback);
			imageView.setVisibility(View.VISIBLE);
		} else if (bitmap == null && !cfg.userLoadImages()) {
			shouldLoad(url, imageView);
			callback.onFailed(imageView, url, fileName);
			imageView.setVisibility(View.GONE);
			isSuccess = false;
		} else {
			shouldLoad(url, imageView);
			imageView.setImageBitmap(bitmap);
			callback.onLoaded(imageView, bitmap, url, fileName);
			imageView.setVisibility(View.VISIBLE);
		}

		return isSuccess;
	}

	/**
	 * On a cache miss this blocks the caller for up to 60 seconds and returns null on timeout or
	 * any task failure.
	 */
	public Bitmap loadWidgetImage(String url, String fileName) {
		Bitmap bitmap = bitmapCache.get(url);
		if (bitmap == null) {
			return loadBitmap(placeholderView, url, fileName, defaultCallback, true);
		}

		return bitmap;
	}

	public void loadGalleryImage(ImageView imageView, String url, String fileName, ImageLoader$ImageLoaderCallback callback) {
		Bitmap bitmap = bitmapCache.get(url);
		// A null callback falls back to the default one; unlike loadImage, the user's image
		// setting is not consulted.
		ImageLoader$ImageLoaderCallback _callback = callback != null ? callback : defaultCallback;

		if (bitmap == null) {
			loadBitmap(imageView, url, fileName, _callback, false);
		} else {
			shouldLoad(url, imageView);
			imageView.setImageBitmap(bitmap);
			_callback.onLoaded(imageView, bitmap, url, fileName);
		}
	}

	public boolean loadImage(ImageView imageView, String url, String fileName) {
		return loadImage(imageView, url, fileName, defaultCallback);
	}

	public boolean loadImageOffline(ImageView imageView, String url, String fileName) {
		return loadImageForArticleDetailWhenOffline(imageView, url, fileName, defaultCallback);
	}

	/**
	 * Always returns null; it only starts the task, skipping a null URL or a view already loading
	 * this URL.
	 */
	private Bitmap startLoad(ImageView imageView, String url, String fileName, ImageLoader$ImageLoaderCallback callback) {
		if (url == null || !shouldLoad(url, imageView)) {
			return null;
		}

		ImageLoaderTask task = new ImageLoaderTask(this, imageView, callback);
		tasks.put(url, task);
		imageView.setTag(new TaskTag(task));

		try {

			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
			// executor is used to let images load in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeTask(url, fileName, task);
			} else {
				task.execute(url, fileName);
			}
		} catch (RejectedExecutionException e) {
			Log.e("ImageLoader", "Thread execution was rejected, problem: " + e.getMessage());
		} catch (CancellationException e) {
			Log.e("ImageLoader", "Thread execution was interrupted, problem: " + e.getMessage());
		}

		return null;
	}

	/**
	 * With waitForResult the method returns the task's bitmap after at most 60 seconds; otherwise
	 * it returns null once the task is started. A null URL only shows the placeholder.
	 */
	private Bitmap loadBitmap(ImageView imageView, String url, String fileName, ImageLoader$ImageLoaderCallback callback, boolean waitForResult) {
		if (url == null) {
			if (placeholderResId != NO_IMAGE) {
				imageView.setImageResource(placeholderResId);
			}
			return null;
		} else if (!shouldLoad(url, imageView) && !waitForResult) {
			return null;
		}

		if (placeholderResId != NO_IMAGE) {
			imageView.setImageResource(placeholderResId);
		}
		ImageLoaderTask task = new ImageLoaderTask(this, imageView, callback);
		// A later task for the same URL replaces the earlier entry in the shared map.
		tasks.put(url, task);
		imageView.setTag(new TaskTag(task));

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (waitForResult) {
					return executeTask(url, fileName, task).get(60, TimeUnit.SECONDS);
				} else {
					executeTask(url, fileName, task);
				}
			} else {
				if (waitForResult) {
					return task.execute(url, fileName).get(60, TimeUnit.SECONDS);
				} else {
					task.execute(url, fileName);
				}
			}
		} catch (RejectedExecutionException e) {
			Log.e("ImageLoader", "Thread execution was rejected, problem: " + e.getMessage());
		} catch (InterruptedException e) {
			Log.e("ImageLoader", "Thread execution was interrupted, problem: " + e.getMessage());
		} catch (ExecutionException e) {
			Log.e("ImageLoader", "Thread execution was interrupted, problem: " + e.getMessage());
		} catch (CancellationException e) {
			Log.e("ImageLoader", "Thread execution was interrupted, problem: " + e.getMessage());
		} catch (TimeoutException e) {
			Log.e("ImageLoader", "Thread execution timedout, problem: " + e.getMessage());
		}

		return null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static ImageLoaderTask executeTask(String url, String fileName, ImageLoaderTask task) {
		return (ImageLoaderTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, fileName);
	}

	/**
	 * Returns false only when the view's current task is for this same URL. Example: a view
	 * loading a, asked for b, has its task cancelled with interruption and gets true; asked for a
	 * again, it gets false. placeholderView always gets true, so widget loads are never
	 * deduplicated.
	 */
	private static boolean shouldLoad(String url, ImageView imageView) {
		if (imageView == placeholderView) {
			return true;
		}

		ImageLoaderTask oldTask = findTask(imageView);

		if (oldTask != null) {
			String oldTaskUrl = ImageLoaderTask.getUrl(oldTask);

			if (oldTaskUrl != null && oldTaskUrl.equals(url)) {
				return false;
			} else {
				oldTask.cancel(true);
			}
		}
		return true;
	}

	private static ImageLoaderTask findTask(ImageView imageView) {
		if (imageView != null) {
			Object tag = imageView.getTag();
			if (tag instanceof TaskTag) {
				return ((TaskTag) tag).taskRef.get();
			}
		}
		return null;
	}

	/**
	 * Only empties the shared map; started tasks are not cancelled and keep their view tags.
	 */
	public static void clearDownloaders() {
		tasks.clear();
	}
}
