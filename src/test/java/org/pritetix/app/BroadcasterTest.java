/*
 * Checks that Broadcaster delivers an event with its extras to a receiver registered for it. It
 * also checks that nothing reaches the receiver after unregister.
 */
package org.pritetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BroadcasterTest {

	private Intent received;

	@Test
	public void registeredReceiverGetsExtrasUntilUnregistered() {
		Broadcaster broadcaster = new Broadcaster((App) RuntimeEnvironment.getApplication());
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received = intent;
			}
		};
		broadcaster.register(receiver, Broadcaster.E_PLAYER_PLAYING, Broadcaster.E_PLAYER_PAUSED);
		Bundle extras = new Bundle();
		extras.putInt(Broadcaster.P_PLAYER_POSITION, 42);
		broadcaster.send(Broadcaster.E_PLAYER_PAUSED, extras);
		// Delivery goes through the main looper, so the looper must be idled before checking.
		ShadowLooper.idleMainLooper();
		assertEquals(Broadcaster.E_PLAYER_PAUSED, received.getAction());
		assertEquals(42, received.getIntExtra(Broadcaster.P_PLAYER_POSITION, 0));

		// Cleared first so that a leftover intent can't mask a delivery after unregistering.
		received = null;
		broadcaster.unregister(receiver);
		// E_PLAYER_PLAYING was one of the registered events, so only the unregister explains the
		// silence.
		broadcaster.send(Broadcaster.E_PLAYER_PLAYING);
		ShadowLooper.idleMainLooper();
		assertNull(received);
	}
}
