/*
 * Media type codes for chat messages; TEXT is code 1.
 */
package com.im.client;

/**
 * 消息媒体类型
 *
 */
public enum MediaType {
	TEXT(1);

	private int value;

	private MediaType(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
}
