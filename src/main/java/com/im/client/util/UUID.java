/*
 * Message IDs made from a random UUID with hyphens removed, giving 32 hex characters.
 */
package com.im.client.util;

/**
 * 生成唯一的消息ID
 *
 */
public class UUID {

	private UUID() {
	}

	public static String next() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}
}
