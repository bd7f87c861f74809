/*
 * Checks that JSInterface hands receivedConfig's four arguments to its callback unchanged and in
 * order. It also checks that a null callback doesn't throw.
 */
package com.tealium.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JSInterfaceTest {

	private String received;

	@Test
	public void forwardsReceivedConfigToItsCallback() {
		new JSInterface((update, timestamp, cfgVal, env) -> received = update + " " + timestamp + " " + cfgVal + " " + env)
				.receivedConfig(true, 12L, "{}", "prod");
		assertEquals("true 12 {} prod", received);
	}

	@Test
	public void ignoresANullCallback() {
		new JSInterface(null).receivedConfig(false, 0L, null, null);
	}
}
