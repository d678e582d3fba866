/*
 * After login, stops IMServer, waits for "reconnecting" and starts a new server. It then expects
 * alice's RECONNECT_REQ and a second login success, each searched for from the previous match.
 */
package com.im.client.core;

import static com.im.client.core.Loopback.await;

import com.im.stub.IMServer;

import org.junit.Test;

public class ReconnectTest {

	@Test
	public void reconnectsAndLogsInAgain() throws Exception {
		Loopback.startServer("alice", "alice123");
		Loopback.connect();
		await("login success: alice", 0);
		Loopback.server.stop();
		int dropped = await("reconnecting", 0);
		new IMServer().start();
		await("login success: alice", await("IMServer: RECONNECT_REQ from alice", dropped));
	}
}
