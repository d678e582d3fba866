/*
 * Drives keepalive from idle events: reader idle closes the channel, and other idle states send a
 * heartbeat. Heartbeat responses are consumed here, and every other message passes on.
 */
package com.im.client.handler;

import com.im.client.MessageType;
import com.im.client.core.ChatManager;
import com.im.client.struct.IMMessageProtos.IMMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 心跳：写空闲时发送心跳，读空闲时关闭连接（服务端已断开，由IMClient重连）
 *
 */
public class HeartBeatReqHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (!(evt instanceof IdleStateEvent)) {
			ctx.fireUserEventTriggered(evt);
		} else if (((IdleStateEvent) evt).state() == IdleState.READER_IDLE) {
			System.out.println("reader idle, close.....");
			ctx.close();
		} else {
			ctx.writeAndFlush(ChatManager.getInstance().buildHeatBeatReq());
		}
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		IMMessage message = (IMMessage) msg;
		// Heartbeat responses are dropped silently.
		if (message.getHeader().getType().byteAt(0) != MessageType.HEARTBEAT_RESP.value()) {
			ctx.fireChannelRead(msg);
		}
	}
}
