/*
 * Shows the stored message as a long Toast with the playback service as context. As a Runnable it
 * can be posted to a looper thread, which Toast needs.
 */
package unnamed;

import android.widget.Toast;

import org.pritetix.service.PlaybackService;

public class ShowMessageRunnable implements Runnable {
	private final PlaybackService service;
	private final String message;

	public ShowMessageRunnable(PlaybackService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(service, message, Toast.LENGTH_LONG).show();
	}
}
