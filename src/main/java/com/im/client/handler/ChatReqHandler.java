/*
 * Prints incoming single chat, group chat, read and video/voice messages with header fields, UTF-8
 * body and attachments. Any other type goes to the next handler.
 */
package com.im.client.handler;

import com.im.client.MessageType;
import com.im.client.struct.HeaderProtos.Attachment;
import com.im.client.struct.HeaderProtos.Header;
import com.im.client.struct.IMMessageProtos.IMMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天消息：单聊、群聊、已阅读、视频语音，打印收到的消息
 *
 */
public class ChatReqHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		IMMessage message = (IMMessage) msg;
		Header header = message.getHeader();
		// An unknown code gives null, which falls through to the forwarding branch.
		MessageType type = MessageType.valueOf(header.getType().byteAt(0));
		if (type == MessageType.SINGLE_CHAT_REQ || type == MessageType.GROUP_CHAT_REQ
				|| type == MessageType.READ_REQ || type == MessageType.VIDEO_VOICE_REQ) {
			// Matched messages end here and are not forwarded.
			System.out.println(type + " from " + header.getFrom() + " group " + header.getGroupId()
					+ " messageId " + header.getMessageId() + " mediaType " + header.getMediaType()
					+ ": " + message.getBody().toStringUtf8() + " " + attachments(header));
		} else {
			ctx.fireChannelRead(msg);
		}
	}

	/**
	 * 附件属性，值按UTF-8解码
	 */
	static Map<String, String> attachments(Header header) {
		// Keeps attachment order; a repeated key keeps its first position but takes the last
		// value. PushReqHandler reuses this method.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Attachment attachment : header.getAttachmentList()) {
			map.put(attachment.getKey(), attachment.getValue().toStringUtf8());
		}
		return map;
	}
}
