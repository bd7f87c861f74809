/*
 * The weak reference lets a task be collected while its view still carries this tag.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * The tag of an ImageView that links it to its current load.
 */
public class TaskTag {

	public final WeakReference<ImageLoaderTask> taskRef;

	public TaskTag(ImageLoaderTask task) {
		taskRef = new WeakReference<ImageLoaderTask>(task);
	}
}
