/*
 * Implements both callbacks as empty methods, so ImageLoaderTask can call its callback on success
 * or failure without a null check.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.pritetix.io.ImageLoader$ImageLoaderCallback;

/**
 * The callback used when none is given: it does nothing.
 */
public class DefaultImageLoaderCallback implements ImageLoader$ImageLoaderCallback {

	public void onLoaded(ImageView imageView, Bitmap bitmap, String url, String fileName) {
	}

	public void onFailed(ImageView imageView, String url, String fileName) {
	}
}
