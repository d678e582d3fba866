/*
 * Logs the client in as alice against an in-process IMServer, with bob and carol as Peer users,
 * and checks that chat, group, push, read and video messages reach the other side. login runs once
 * for the class, so every test shares the one ChatManager, server and pair of peers. alice's side
 * is checked through what Loopback.await finds printed.
 */
package com.im.client.core;

import static com.im.client.core.Loopback.await;
import static org.junit.Assert.assertEquals;

import com.im.client.core.Loopback.Peer;
import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.util.PacketRequest;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatTest {

	private static Peer bob;
	private static Peer carol;
	private static ChatManager chat = ChatManager.getInstance();

	@BeforeClass
	public static void login() throws Exception {
		Loopback.startServer("alice", "alice123");
		bob = new Peer("bob", "bob123");
		carol = new Peer("carol", "carol123");
		// alice is not connected yet, so IMServer's deliver stores this message in its kept list
		// until she sends OFFLINE_REQ.
		bob.send(PacketRequest.getInstance().buildChatReq("alice", "while you were away", false, null));
		Loopback.connect();
		// The inner await returns where the login success was printed, so the OFFLINE_REQ line
		// must appear after it.
		await("IMServer: OFFLINE_REQ from alice", await("login success: alice", 0));
	}

	@Test
	public void keptMessageArrivesAfterLogin() throws Exception {
		await("SINGLE_CHAT_REQ from bob", 0);
		await(": while you were away", 0);
	}

	@Test
	public void singleChatBothWays() throws Exception {
		Map<String, String> attachments = new HashMap<String, String>();
		attachments.put("file", "a.png");
		IMMessage message = chat.buildSingleChatReq("bob", "photo", 2, null, attachments);
		chat.sendMessage(message);
		assertEquals(message, bob.next());
		bob.send(PacketRequest.getInstance().buildChatReq("alice", "hi alice", false, null));
		await("mediaType 1: hi alice {}", await("SINGLE_CHAT_REQ from bob", 0));
	}

	@Test
	public void groupChatReachesOtherMembers() throws Exception {
		IMMessage message = chat.buildGroupChatReq("team", "hi team", null);
		chat.sendMessage(message);
		assertEquals(message, bob.next());
		assertEquals(message, carol.next());
	}

	@Test
	public void pushIsAnswered() throws Exception {
		bob.send(PacketRequest.getInstance().buildPushReq("alice", "news", false, "p1"));
		await("IMServer: alice answered", await("push from bob group  messageId p1: news {}", 0));
	}

	@Test
	public void readAndVideoReachTheirUser() throws Exception {
		IMMessage read = chat.buildReadReq("bob", "seen", "m1");
		IMMessage video = chat.buildSingleVideoReq("bob", "call", "m2");
		chat.sendMessage(read);
		chat.sendMessage(video);
		assertEquals(read, bob.next());
		assertEquals(video, bob.next());
	}

	@Test
	public void unknownUserIsPrintedAsError() throws Exception {
		chat.sendMessage(chat.buildSingleChatReq("nobody", "hello", null));
		// IMServer's reply() sets no from field, which protobuf reads back as an empty string, so
		// nothing stands between "from" and the colon.
		await("ERROR_RESP from : unknown user nobody", 0);
	}
}
