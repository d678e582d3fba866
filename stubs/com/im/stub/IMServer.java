/*
 * A small stand-in for the IM server that this client talks to, written for this project:
 * the real server is outside code that can't be had here. It listens on 127.0.0.1 and the
 * port of application.properties, checks logins against stubs/im-server.properties, routes
 * messages by `to` and by group, keeps them for users who are offline and prints what it routes.
 */
package com.im.stub;

import com.google.protobuf.ByteString;
import com.im.client.MessageType;
import com.im.client.struct.HeaderProtos.Header;
import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.util.AppConfig;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class IMServer {

	private final Properties data = new Properties();
	//在线用户的连接，只在唯一的事件线程中访问
	private final Map<String, Channel> online = new HashMap<String, Channel>();
	//离线用户的消息
	private final Map<String, List<IMMessage>> kept = new HashMap<String, List<IMMessage>>();
	private final EventLoopGroup group = new NioEventLoopGroup(1);
	private Channel channel;

	public IMServer() throws IOException {
		InputStream in = new FileInputStream("stubs/im-server.properties");
		try {
			data.load(in);
		} finally {
			in.close();
		}
	}

	public static void addCodecs(ChannelPipeline pipeline) {
		pipeline.addLast(new ProtobufVarint32FrameDecoder());
		pipeline.addLast(new ProtobufDecoder(IMMessage.getDefaultInstance()));
		pipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
		pipeline.addLast(new ProtobufEncoder());
	}

	public void start() throws InterruptedException {
		int port = Integer.valueOf(AppConfig.getInstance().getProertiesValue("chat_server_port"));
		channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						addCodecs(ch.pipeline());
						ch.pipeline().addLast(new Session());
					}
				}).bind("127.0.0.1", port).sync().channel();
		System.out.println("IMServer listening on 127.0.0.1:" + port);
	}

	public void stop() {
		group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
	}

	private static IMMessage reply(MessageType type, String body) {
		Header.Builder header = Header.newBuilder().setType(ByteString.copyFrom(new byte[] { type.value() }));
		return IMMessage.newBuilder().setHeader(header).setBody(ByteString.copyFromUtf8(body)).build();
	}

	private void deliver(String user, IMMessage message) {
		Channel to = online.get(user);
		if (to != null) {
			to.writeAndFlush(message);
		} else {
			if (!kept.containsKey(user)) {
				kept.put(user, new ArrayList<IMMessage>());
			}
			kept.get(user).add(message);
		}
	}

	private class Session extends SimpleChannelInboundHandler<IMMessage> {

		private String user;

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, IMMessage message) {
			Header header = message.getHeader();
			MessageType type = MessageType.valueOf(header.getType().byteAt(0));
			System.out.println("IMServer: " + type + " from " + header.getFrom() + " to " + header.getTo()
					+ " group " + header.getGroupId());
			if (type == MessageType.LOGIN_REQ || type == MessageType.RECONNECT_REQ) {
				if (header.getPassword().equals(data.getProperty("user." + header.getFrom()))) {
					user = header.getFrom();
					online.put(user, ctx.channel());
					ctx.writeAndFlush(reply(MessageType.LOGIN_RESP, "0"));
				} else {
					ctx.writeAndFlush(reply(MessageType.LOGIN_RESP, "wrong user or password"))
							.addListener(ChannelFutureListener.CLOSE);
				}
			} else if (user == null) {
				ctx.writeAndFlush(reply(MessageType.ERROR_RESP, "not logged in"));
			} else if (type == MessageType.HEARTBEAT_REQ) {
				ctx.writeAndFlush(reply(MessageType.HEARTBEAT_RESP, ""));
			} else if (type == MessageType.SINGLE_CHAT_REQ || type == MessageType.SINGLE_PUSH_REQ
					|| type == MessageType.READ_REQ || type == MessageType.VIDEO_VOICE_REQ) {
				if (data.getProperty("user." + header.getTo()) == null) {
					ctx.writeAndFlush(reply(MessageType.ERROR_RESP, "unknown user " + header.getTo()));
				} else {
					deliver(header.getTo(), message);
				}
			} else if (type == MessageType.GROUP_CHAT_REQ || type == MessageType.GROUP_PUSH_REQ) {
				String members = data.getProperty("group." + header.getGroupId());
				if (members == null) {
					ctx.writeAndFlush(reply(MessageType.ERROR_RESP, "unknown group " + header.getGroupId()));
				} else {
					for (String member : members.split(",")) {
						if (!member.equals(user)) {
							deliver(member, message);
						}
					}
				}
			} else if (type == MessageType.OFFLINE_REQ) {
				List<IMMessage> messages = kept.remove(user);
				if (messages != null) {
					for (IMMessage m : messages) {
						ctx.write(m);
					}
					ctx.flush();
				}
			} else if (type == MessageType.ANSWER_REQ) {
				System.out.println("IMServer: " + user + " answered");
			} else if (type == MessageType.LOGIN_OUT) {
				online.remove(user);
				ctx.close();
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			if (user != null && online.get(user) == ctx.channel()) {
				online.remove(user);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		IMServer server = new IMServer();
		server.start();
		server.channel.closeFuture().sync();
	}
}
