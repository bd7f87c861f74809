/*
 * Fetches a bitmap off the main thread and delivers it on the main thread. ImageLoader keeps a
 * shared map from URL to running task. The task removes its own entry when done, and it touches
 * its view only if ImageLoader still maps that view to it, so a recycled view never shows a stale
 * image. The view is held weakly, so a pending load does not keep it alive.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.pritetix.io.ImageLoader;
import org.pritetix.io.ImageLoader$ImageLoaderCallback;
import org.pritetix.util.io.HttpUtil;

/**
 * Loads one image (params: url, local file name) from the downloaded file or the network, caches
 * it and shows it in its view if the view still waits for it.
 */
public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

	private final ImageLoader loader;
	private final WeakReference<ImageView> viewRef;
	private final ImageLoader$ImageLoaderCallback callback;
	/**
	 * Volatile because it is written on the worker thread and read by getUrl from other threads.
	 */
	private volatile String url;
	private String fileName;

	public ImageLoaderTask(ImageLoader loader, ImageView imageView, ImageLoader$ImageLoaderCallback callback) {
		this.loader = loader;
		this.viewRef = new WeakReference<ImageView>(imageView);
		this.callback = callback;
	}

	/** Before doInBackground has run, the url is the one ImageLoader registered the task under. */
	public static String getUrl(ImageLoaderTask task) {
		// url stays null until doInBackground runs, so the registration map is searched by
		// identity for this task. If the task is not found there either, null is returned.
		if (task.url == null) {
			for (Object e : ImageLoader.getTasks().entrySet()) {
				if (((Map.Entry) e).getValue() == task) {
					return (String) ((Map.Entry) e).getKey();
				}
			}
		}
		return task.url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// params must hold at least two entries; a null file name skips the local lookup.
		url = params[0];
		fileName = params[1];
		Bitmap bitmap = null;
		try {
			if (fileName != null && ImageLoader.getFileManager(loader).fileExists(1, fileName)) {
				bitmap = BitmapFactory.decodeFile(new File(ImageLoader.getFileManager(loader).getImagesDir(), fileName).getPath());
			}
			// The network is tried only when no local bitmap was decoded and the task has not been
			// cancelled in the meantime.
			if (bitmap == null && !isCancelled()) {
				HttpClient client = HttpUtil.newHttpClient(ImageLoader.getApp(loader), ImageLoader.getCfg(loader).userProxyEnabled());
				HttpResponse response = client.execute(new HttpGet(url));
				// Any status other than 200 leaves bitmap null, which onPostExecute reports
				// through onFailed.
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream in = HttpUtil.getResponseStream(response);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged and treated as a failed load rather than thrown.
			Log.e("ImageLoaderTask", "Image " + url + " not loaded: " + e);
		}
		if (bitmap != null) {
			// Cached under the URL even if the view has gone, so other views can reuse the bitmap.
			ImageLoader.getBitmapCache().put(url, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Only this task's own entry is removed; a newer task registered under the same URL is
		// left alone.
		if (ImageLoader.getTasks().get(url) == this) {
			ImageLoader.getTasks().remove(url);
		}
		ImageView imageView = viewRef.get();
		// A cancelled task, a collected view, or a view now bound to another task gets neither a
		// bitmap nor a callback.
		if (isCancelled() || imageView == null || ImageLoader.getTask(imageView) != this) {
			return;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			callback.onLoaded(imageView, bitmap, url, fileName);
		} else {
			callback.onFailed(imageView, url, fileName);
		}
	}
}
