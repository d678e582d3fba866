/*
 * On activation, sends a login with the stored credentials, or a reconnect request once any login
 * in this process has succeeded. A login response with body "0" marks success and requests offline
 * messages; any other body logs out and closes the channel.
 */
package com.im.client.handler;

import com.im.client.MessageType;
import com.im.client.compoment.ConnectionParameter;
import com.im.client.core.IMClient;
import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.util.PacketRequest;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 登录：连接后发送登录消息，本进程登录成功过则发送重连消息；登录成功后请求离线消息
 *
 */
public class LoginAuthReqHandler extends ChannelInboundHandlerAdapter {

	//本进程是否已登录成功过
	private static volatile boolean logined = false;

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		// The flag is static, so it is shared by every instance of this handler.
		if (logined) {
			ctx.writeAndFlush(PacketRequest.getInstance().buildReconnectReq());
		} else {
			ctx.writeAndFlush(PacketRequest.getInstance().buildLoginReq(parameter.getFrom(), parameter.getPassword()));
		}
		// Propagates activation so later handlers also see it.
		ctx.fireChannelActive();
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		IMMessage message = (IMMessage) msg;
		if (message.getHeader().getType().byteAt(0) != MessageType.LOGIN_RESP.value()) {
			ctx.fireChannelRead(msg);
			return;
		}
		String result = message.getBody().toStringUtf8();
		String from = ConnectionParameter.getInstance().getFrom();
		// The result is compared as UTF-8 text, so only the exact body "0" counts as success.
		if ("0".equals(result)) {
			logined = true;
			System.out.println("login success: " + from);
			ctx.writeAndFlush(PacketRequest.getInstance().buildOffLineReq(from));
		} else {
			System.out.println("login fail: " + result);
			IMClient.getClient().loginOut();
			ctx.close();
		}
	}
}
