/*
 * Maps each message type to the one-byte code in the header's type field, which handlers compare
 * against the first byte of that field.
 */
package com.im.client;

/**
 * 消息类型，消息头type字段的一个字节
 *
 */
public enum MessageType {
	LOGIN_REQ((byte) 1),
	LOGIN_RESP((byte) 2),
	RECONNECT_REQ((byte) 3),
	OFFLINE_REQ((byte) 4),
	HEARTBEAT_REQ((byte) 5),
	HEARTBEAT_RESP((byte) 6),
	SINGLE_CHAT_REQ((byte) 7),
	GROUP_CHAT_REQ((byte) 8),
	SINGLE_PUSH_REQ((byte) 9),
	GROUP_PUSH_REQ((byte) 10),
	READ_REQ((byte) 11),
	VIDEO_VOICE_REQ((byte) 12),
	ANSWER_REQ((byte) 13),
	LOGIN_OUT((byte) 14),
	ERROR_RESP((byte) 15);

	private byte value;

	private MessageType(byte value) {
		this.value = value;
	}

	public byte value() {
		return this.value;
	}

	/**
	 * Linear search over the constants; an unknown byte gives null, which prints as "null".
	 */
	public static MessageType valueOf(byte value) {
		for (MessageType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
