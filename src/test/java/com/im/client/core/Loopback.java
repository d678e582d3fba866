/*
 * Sets up what the core tests share. Every byte written to System.out is also copied into one
 * buffer. startServer starts an IMServer on the configured port, connect runs IMClient.connect on
 * its own thread, and Peer opens extra logged-in users over the server's codecs. startServer must
 * come before connect, because it sets ConnectionParameter's user and password and opens the port.
 * All state is static and nothing here clears the buffer, so await takes an offset to look only
 * past an earlier match.
 */
package com.im.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.im.client.compoment.ConnectionParameter;
import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.util.AppConfig;
import com.im.client.util.PacketRequest;
import com.im.stub.IMServer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in server in this process, IMClient as one user, and what is printed.
 */
public class Loopback {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static final NioEventLoopGroup peers = new NioEventLoopGroup(1);
	static IMServer server;
	static Thread client;

	static void startServer(String user, String password) throws Exception {
		// Output still reaches the console through super.write while each byte is also copied into
		// printed. Autoflush is on, and UTF-8 matches the charset that printed() decodes with.
		System.setOut(new PrintStream(new FilterOutputStream(System.out) {
			public void write(int b) throws IOException {
				super.write(b);
				printed.write(b);
			}
		}, true, "UTF-8"));
		ConnectionParameter.getInstance().setFrom(user);
		ConnectionParameter.getInstance().setPassword(password);
		server = new IMServer();
		server.start();
	}

	static void connect() {
		client = new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the test thread so tests can go on while the client is connected;
					// assertNoReconnect later checks that this thread has ended.
					IMClient.getClient().connect();
				} catch (Exception e) {
					System.out.println("connect fail: " + e);
				}
			}
		});
		client.start();
	}

	/** Waits until text is printed at or after from, and returns where. */
	static int await(String text, int from) throws Exception {
		// Polls up to 100 times, 50 ms apart, so for about five seconds. For example, await("b",
		// 3) over "abcab" returns 4 and skips the earlier match at 1.
		for (int i = 0; i < 100 && printed().indexOf(text, from) < 0; i++) {
			Thread.sleep(50);
		}
		assertTrue("not printed: " + text, printed().indexOf(text, from) >= 0);
		return printed().indexOf(text, from);
	}

	static void assertNoReconnect() throws Exception {
		client.join(5000);
		assertFalse(client.isAlive());
		// Gives a reconnect attempt that starts after the thread ends half a second to print.
		Thread.sleep(500);
		assertFalse(printed().contains("reconnecting"));
		assertFalse(ChatManager.getInstance().isConnect());
	}

	private static String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	/** A minimal client: logs in with PacketRequest and records what it receives. */
	static class Peer extends SimpleChannelInboundHandler<IMMessage> {
		private final BlockingQueue<IMMessage> received = new LinkedBlockingQueue<IMMessage>();
		private final String user;
		private final Channel channel;

		Peer(String user, String password) throws Exception {
			this.user = user;
			channel = new Bootstrap().group(peers).channel(NioSocketChannel.class)
					.handler(new ChannelInitializer<SocketChannel>() {
						protected void initChannel(SocketChannel ch) {
							IMServer.addCodecs(ch.pipeline());
							ch.pipeline().addLast(Peer.this);
						}
					}).connect("127.0.0.1", Integer.valueOf(AppConfig.getInstance().getProertiesValue("chat_server_port"))).sync().channel();
			channel.writeAndFlush(PacketRequest.getInstance().buildLoginReq(user, password));
			assertEquals("0", next().getBody().toStringUtf8());
		}

		protected void channelRead0(ChannelHandlerContext ctx, IMMessage message) {
			received.add(message);
		}

		IMMessage next() throws Exception {
			IMMessage message = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(message);
			return message;
		}

		/** Sends a message that PacketRequest built, as this peer's user, and waits until the server has taken it. */
		void send(IMMessage message) throws Exception {
			IMMessage.Builder builder = message.toBuilder();
			// Replaces the sender that PacketRequest put in the header with this peer's user, so
			// IMServer prints the message as coming from this peer.
			builder.getHeaderBuilder().setFrom(user);
			channel.writeAndFlush(builder.build());
			channel.writeAndFlush(PacketRequest.getInstance().buildHeatBeatReq());
			next();
		}
	}
}
