/*
 * Handles the end of the inbound chain: prints the type, sender and body of any message reaching
 * it, and closes the channel on any exception.
 */
package com.im.client.handler;

import com.im.client.MessageType;
import com.im.client.struct.IMMessageProtos.IMMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 错误消息，及其他处理器未处理的消息：打印；异常时关闭连接
 *
 */
public class ErrorReqHandler extends ChannelInboundHandlerAdapter {

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// The message is not forwarded further.
		IMMessage message = (IMMessage) msg;
		System.out.println(MessageType.valueOf(message.getHeader().getType().byteAt(0)) + " from "
				+ message.getHeader().getFrom() + ": " + message.getBody().toStringUtf8());
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		System.out.println("exception: " + cause);
		// Drops the connection rather than carrying on after an error.
		ctx.close();
	}
}
