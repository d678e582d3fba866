/*
 * Connects to the chat server over TCP with Netty and keeps the connection open until it closes.
 * Messages are framed with a varint32 length prefix and carried as protobuf IMMessage objects.
 * Once connected, the channel is handed to ChatManager so that it can send messages. When the
 * connection ends or fails, a new connect() is queued on a one-thread executor after a configured
 * delay, but only if reconnect is enabled and loginOut() has not been called. ChatManager.close()
 * calls loginOut() before closing the channel, so an explicit close does not trigger a reconnect.
 */
package com.im.client.core;

import com.im.client.handler.AnswerReqHandler;
import com.im.client.handler.ChatReqHandler;
import com.im.client.handler.ErrorReqHandler;
import com.im.client.handler.HeartBeatReqHandler;
import com.im.client.handler.LoginAuthReqHandler;
import com.im.client.handler.PushReqHandler;
import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.util.AppConfig;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单例，IM客户端主类，服务器IP、端口从配置读取，调用connect()方法连接
 * 
 *
 */
public class IMClient {

	private String host;
	private int port;
	//是否自动重连
	private boolean isReconnect;
	//是否登录状态
	private AtomicBoolean isLogin = new AtomicBoolean(true);
		
	//读空闲间隔时间
	private static final int readerIdleTimeSeconds = 40;
	//写空闲间隔时间
	private static final int writerIdleTimeSeconds = 30;
	//读写间隔时间
	private static final int allIdleTimeSeconds = 100;
	
	/**
	 * Reconnect attempts run here one at a time. Each attempt blocks this single thread until its
	 * connection closes, and a follow-up attempt is only queued behind it.
	 */
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	private IMClient() {
		host = AppConfig.getInstance().getProertiesValue("chat_server_ip");
		// The config value must parse as an integer. Otherwise the constructor throws, and the
		// holder class fails to initialise.
		port = Integer.valueOf(AppConfig.getInstance().getProertiesValue("chat_server_port"));
		// Boolean.valueOf gives true only for "true" in any letter case, so a missing or different
		// value turns reconnect off.
		isReconnect = Boolean.valueOf(AppConfig.getInstance().getProertiesValue(
				"is_reconnect"));
	}
	
	/**
	 * 静态内部类创建IMClient唯一实例
	 *
	 */
	private static class IMClientHolder{
		public static IMClient client = new IMClient();
	}
	
	public static IMClient getClient(){
		return IMClientHolder.client;
	}
	
	/**
	 * 连接IM服务器
	 * @throws Exception
	 */
	public void connect() throws Exception{
		Bootstrap bootstrap = new Bootstrap();
		// Each call makes a fresh event loop group, and the finally block shuts it down again.
		EventLoopGroup loop = new NioEventLoopGroup();
		try {
			bootstrap.group(loop)
			.channel(NioSocketChannel.class)
			.remoteAddress(host, port)
			.option(ChannelOption.TCP_NODELAY, true)
			.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)//连接超时3秒
			.handler(new ChannelInitializer<SocketChannel>() {

				@Override
				protected void initChannel(SocketChannel ch) throws Exception {
					ch.pipeline().addLast(
							new ProtobufVarint32FrameDecoder());
					// The frame decoder first splits the inbound bytes into whole length-prefixed
					// frames. This decoder then parses each frame into an IMMessage.
					ch.pipeline().addLast(
							new ProtobufDecoder(IMMessage
									.getDefaultInstance()));
					ch.pipeline().addLast(
							new ProtobufVarint32LengthFieldPrepender());
					// Outbound writes pass through the handlers in reverse order, so this encoder
					// serialises a message before the prepender adds its length.
					ch.pipeline().addLast(new ProtobufEncoder());
					
					// Idle events fire after 40 seconds without a read, 30 seconds without a
					// write, or 100 seconds without either. The handler is only installed when
					// reconnect is enabled.
					if (isReconnect) {
						ch.pipeline().addLast(
								"ping",
								new IdleStateHandler(
										readerIdleTimeSeconds,
										writerIdleTimeSeconds,
										allIdleTimeSeconds,
										TimeUnit.SECONDS));// 开启空闲检测
					}
					
					ch.pipeline().addLast("HeartBeatHandler",
							new HeartBeatReqHandler());
					ch.pipeline().addLast("LoginAuthHandler",
							new LoginAuthReqHandler());
					ch.pipeline().addLast("PushReqHandler",
							new PushReqHandler());
					ch.pipeline().addLast("AnswerReqHandler",
							new AnswerReqHandler());
					ch.pipeline().addLast("ChatReqHandler",
							new ChatReqHandler());
					ch.pipeline().addLast("ErrorReqHandler",
							new ErrorReqHandler());
				}
			});
			
			ChannelFuture f = bootstrap.connect().sync();
			Channel channel = f.channel();
			// The channel is stored before blocking, so ChatManager can send while the connection
			// is up.
			ChatManager.getInstance().setChannel(channel);
			// This blocks the calling thread until the connection closes.
			channel.closeFuture().sync();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs after this, so a failed connect, such as one that hits
			// the 3-second timeout, also schedules a retry.
			throw new Exception(e);
		} finally {
			loop.shutdownGracefully();
			System.out.println("close.....");
			if (isLogin.get() && isReconnect) {
				executor.execute(new Runnable() {

					@Override
					public void run() {
						try {
							System.out.println("reconnecting......");
							// The delay is read from the config again on each attempt and is given
							// in seconds.
							TimeUnit.SECONDS.sleep(Integer.valueOf(
									AppConfig.getInstance().getProertiesValue(
											"reconnect_delay")).intValue());
							// If this attempt fails, its own finally block has already queued the
							// next retry. This catch only logs the error, so retries keep going
							// until loginOut() is called.
							IMClient.this.connect();
						} catch (Exception e) {
							System.out.println("run......exception.....");
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * 登出
	 */
	public void loginOut(){
		isLogin.set(false);
	}

	
}
