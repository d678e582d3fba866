/*
 * Logs in, sends the logout request and closes ChatManager, then checks that the client thread
 * ends without reconnecting and that IMServer printed LOGIN_OUT.
 */
package com.im.client.core;

import org.junit.Test;

public class LogoutTest {

	@Test
	public void logoutClosesWithoutReconnect() throws Exception {
		Loopback.startServer("alice", "alice123");
		Loopback.connect();
		Loopback.await("login success: alice", 0);
		ChatManager.getInstance().sendMessage(ChatManager.getInstance().buildLoginOUtReq());
		ChatManager.getInstance().close();
		Loopback.assertNoReconnect();
		Loopback.await("IMServer: LOGIN_OUT from alice", 0);
	}
}
