/*
 * Replies with an answer message to single and group pushes and passes every other message on
 * unchanged.
 */
package com.im.client.handler;

import com.im.client.MessageType;
import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.util.PacketRequest;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 应答：收到推送消息后回复应答消息
 *
 */
public class AnswerReqHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		byte type = ((IMMessage) msg).getHeader().getType().byteAt(0);
		if (type == MessageType.SINGLE_PUSH_REQ.value() || type == MessageType.GROUP_PUSH_REQ.value()) {
			// The push is not forwarded, so handlers after this one never see pushes.
			ctx.writeAndFlush(PacketRequest.getInstance().buildAnswerReq());
		} else {
			ctx.fireChannelRead(msg);
		}
	}
}
