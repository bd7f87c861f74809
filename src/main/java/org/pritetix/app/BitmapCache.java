/*
 * An LRU cache of decoded bitmaps keyed by URL; both its capacity and its entry sizes are counted
 * in KB.
 */
package org.pritetix.app;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Decoded images by URL, bounded to an eighth of the heap (sizes in KB).
 */
public class BitmapCache extends LruCache<String, Bitmap> {

	public BitmapCache() {
		// Example: a 256 MB heap limit gives 262144 KB / 8 = 32768 KB.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String url, Bitmap bitmap) {
		return bitmap.getByteCount() / 1024;
	}
}
