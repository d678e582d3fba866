/*
 * Prints single and group pushes, then forwards every message, pushes included, so a later handler
 * can still reply to them.
 */
package com.im.client.handler;

import com.im.client.MessageType;
import com.im.client.struct.HeaderProtos.Header;
import com.im.client.struct.IMMessageProtos.IMMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 推送消息：打印后交给AnswerReqHandler应答
 *
 */
public class PushReqHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		IMMessage message = (IMMessage) msg;
		Header header = message.getHeader();
		byte type = header.getType().byteAt(0);
		if (type == MessageType.SINGLE_PUSH_REQ.value() || type == MessageType.GROUP_PUSH_REQ.value()) {
			System.out.println("push from " + header.getFrom() + " group " + header.getGroupId()
					+ " messageId " + header.getMessageId() + ": " + message.getBody().toStringUtf8()
					+ " " + ChatReqHandler.attachments(header));
		}
		// Forwards unconditionally, unlike the chat handler, which stops the messages it prints.
		ctx.fireChannelRead(msg);
	}
}
