/*
 * Feeds idle events straight into HeartBeatReqHandler on an EmbeddedChannel. A writer-idle event
 * must produce an outbound HEARTBEAT_REQ, and a reader-idle event must close the channel.
 */
package com.im.client.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.im.client.MessageType;
import com.im.client.struct.IMMessageProtos.IMMessage;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.timeout.IdleStateEvent;

import org.junit.Test;

public class HeartBeatReqHandlerTest {

	@Test
	public void writerIdleWritesHeartbeat() {
		EmbeddedChannel channel = new EmbeddedChannel(new HeartBeatReqHandler());
		channel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
		IMMessage message = channel.readOutbound();
		// The message type travels as a single byte in the header, so byteAt(0) is compared with
		// the enum's value.
		assertEquals(MessageType.HEARTBEAT_REQ.value(), message.getHeader().getType().byteAt(0));
	}

	@Test
	public void readerIdleCloses() {
		EmbeddedChannel channel = new EmbeddedChannel(new HeartBeatReqHandler());
		channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
		assertFalse(channel.isOpen());
	}
}
