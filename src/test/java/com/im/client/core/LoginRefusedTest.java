/*
 * Checks that a login with a wrong password prints the refusal and ends the client without
 * reconnecting.
 */
package com.im.client.core;

import org.junit.Test;

public class LoginRefusedTest {

	@Test
	public void wrongPasswordIsRefusedWithoutReconnect() throws Exception {
		Loopback.startServer("alice", "wrong");
		Loopback.connect();
		Loopback.await("login fail: wrong user or password", 0);
		Loopback.assertNoReconnect();
	}
}
