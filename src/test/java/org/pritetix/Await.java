/*
 * Lets tests block on a BooleanSupplier. Each 5 ms poll also drains the Robolectric main looper,
 * so results posted back to the main thread can make the condition true.
 */
package org.pritetix;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits up to 20 s for work on other threads, running the main looper meanwhile. */
public final class Await {

	public static void until(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
		// Failing here reports the 20 s timeout as a test failure.
		assertTrue(done.getAsBoolean());
	}
}
