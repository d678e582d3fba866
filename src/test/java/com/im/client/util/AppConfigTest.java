/*
 * A present key gives its configured value, and a missing key gives the default that was passed
 * in.
 */
package com.im.client.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppConfigTest {

	@Test
	public void absentKeyGivesTheDefault() {
		assertEquals("127.0.0.1", AppConfig.getInstance().getProertiesValue("chat_server_ip", "localhost"));
		assertEquals("localhost", AppConfig.getInstance().getProertiesValue("no_such_key", "localhost"));
	}
}
