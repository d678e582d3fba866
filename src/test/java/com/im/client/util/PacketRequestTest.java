/*
 * Builds messages through ChatManager and checks the header fields each builder fills: type byte,
 * recipient or group, media type, message id and attachments. The @Before step makes alice the
 * sender that from must show.
 */
package com.im.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.im.client.MessageType;
import com.im.client.compoment.ConnectionParameter;
import com.im.client.core.ChatManager;
import com.im.client.struct.HeaderProtos.Header;
import com.im.client.struct.IMMessageProtos.IMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class PacketRequestTest {

	@Before
	public void login() {
		ConnectionParameter.getInstance().setFrom("alice");
	}

	@Test
	public void singleChatGetsIdTypeAndAttachments() throws Exception {
		Map<String, String> attachments = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps insertion order, so this entry is attachment 0. The non-ASCII name
		// checks that the value comes back intact as UTF-8.
		attachments.put("file", "图片.png");
		IMMessage message = ChatManager.getInstance().buildSingleChatReq("bob", "你好", 2, "", attachments);
		Header header = message.getHeader();
		assertEquals(MessageType.SINGLE_CHAT_REQ.value(), header.getType().byteAt(0));
		assertEquals("bob", header.getTo());
		assertEquals("alice", header.getFrom());
		assertEquals(2, header.getMediaType());
		assertFalse(header.getMessageId().equals(""));
		// A second message must get a different id, so ids are neither fixed nor reused.
		assertFalse(header.getMessageId().equals(ChatManager.getInstance().buildSingleChatReq("bob", "x", null).getHeader().getMessageId()));
		assertEquals("file", header.getAttachment(0).getKey());
		assertEquals("图片.png", header.getAttachment(0).getValue().toStringUtf8());
		assertEquals("你好", message.getBody().toStringUtf8());
	}

	@Test
	public void groupPushCarriesGroup() throws Exception {
		Header header = ChatManager.getInstance().buildGroupPushMsg("team", "hi", "m1").getHeader();
		assertEquals(MessageType.GROUP_PUSH_REQ.value(), header.getType().byteAt(0));
		assertEquals("team", header.getGroupId());
		// A group push leaves to unset, which protobuf reads back as the empty string.
		assertEquals("", header.getTo());
		assertEquals("m1", header.getMessageId());
	}
}
