/*
 * Receives the outcome of a load with the view, the URL and the local file name, so a callback can
 * tell which request ended.
 */
package org.pritetix.io;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told when an ImageLoader load ends. fileName is the image's local file name.
 */
public interface ImageLoader$ImageLoaderCallback {

	void onLoaded(ImageView imageView, Bitmap bitmap, String url, String fileName);

	void onFailed(ImageView imageView, String url, String fileName);
}
