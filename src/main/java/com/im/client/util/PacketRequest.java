/*
 * Builds protobuf IMMessage requests for the client, one method per request kind, each filling a
 * HeaderProtos.Header and, for chat, push, read and video, a UTF-8 body. Most builders take the
 * sender and socket type from the shared ConnectionParameter singleton. The login and offline
 * requests take the sender from their arguments, and the heartbeat request reads no stored state
 * at all. Every header gets the same crcCode constant and a one-byte type code from MessageType.
 * The chat and push overloads only supply defaults and then delegate to mixBuildChatReq or
 * mixBuildPushReq.
 */
package com.im.client.util;

import com.google.protobuf.ByteString;
import com.im.client.MediaType;
import com.im.client.MessageType;
import com.im.client.compoment.ConnectionParameter;
import com.im.client.struct.HeaderProtos;
import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.struct.IMMessageProtos.IMMessage.Builder;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Map.Entry;

public class PacketRequest {
	private PacketRequest(){}
	/**
	 * The holder class is loaded, and the single instance created, only on the first getInstance
	 * call. JVM class initialization makes that creation happen once, even across threads.
	 */
	private static class PacketRequestHolder{
		public static PacketRequest packetRequest = new PacketRequest();
	}
	public static PacketRequest getInstance(){
		return PacketRequestHolder.packetRequest;
	}
    /**
     * Sender and password come from the arguments, while the socket type comes from
     * ConnectionParameter; no message id or body is set.
     */
    public IMMessage buildLoginReq(String from, String password) { 
    	ConnectionParameter parameter = ConnectionParameter.getInstance();
    	   	
		Builder message = IMMessage.newBuilder();

		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		// All eleven builders write this same constant, so changing it means changing every one of
		// them.
		header.setCrcCode(-1410399999);
		header.setSocketType( parameter.getSocketType() );
		header.setMediaType(MediaType.TEXT.value());
		header.setFrom(from);
		header.setPassword(password);
		// allocate(Byte.BYTES) makes a one-byte buffer, put writes the type code at index 0, and
		// array() returns that byte, so the type field is a ByteString of length one.
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.LOGIN_REQ.value()).array()));
		message.setHeader(header);

		return message.build();
	}
	/**
	 * Same shape as the login request but without a password; the sender is the argument, not the
	 * stored one.
	 */
	public IMMessage buildOffLineReq(String from) {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setSocketType(parameter.getSocketType());
		header.setMediaType(MediaType.TEXT.value());
		header.setFrom(from);
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.OFFLINE_REQ.value()).array()));
		message.setHeader(header);
		
		return message.build();
	}
	/**
	 * The four overloads differ only in defaults: an omitted mediaType becomes
	 * MediaType.TEXT.value(), and omitted attachments become null, which mixBuildChatReq treats as
	 * none.
	 */
	public IMMessage buildChatReq(String to, String msg, boolean isGroup, String messageId) throws Exception {
		return mixBuildChatReq(to, msg, MediaType.TEXT.value(), isGroup, messageId, null);
	}
	public IMMessage buildChatReq(String to, String msg, int mediaType, boolean isGroup, String messageId) throws Exception {
		return mixBuildChatReq(to, msg, mediaType, isGroup, messageId, null);
	}
	public IMMessage buildChatReq(String to, String msg, boolean isGroup, String messageId, Map<String, String> attachments) throws Exception {
		return mixBuildChatReq(to, msg, MediaType.TEXT.value(), isGroup, messageId, attachments);
	}
	public IMMessage buildChatReq(String to, String msg, int mediaType, boolean isGroup, String messageId, Map<String, String> attachments) throws Exception {
		return mixBuildChatReq(to, msg, mediaType, isGroup, messageId, attachments);
	}
	/**
	 * Declares Exception because ByteString.copyFrom(String, String) can throw
	 * UnsupportedEncodingException for the charset name. Unlike the push builder, it sets no
	 * socket type.
	 */
	private IMMessage mixBuildChatReq(String to, String msg, int mediaType, boolean isGroup, String messageId, Map<String, String> attachments) throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		// isGroup picks both the type code and the target field. For example, to = "g1" with
		// isGroup true gives GROUP_CHAT_REQ with groupId "g1", and the to field stays unset.
		if (isGroup) {
			header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.GROUP_CHAT_REQ.value()).array()));
			header.setGroupId(to);
		} else {
			header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.SINGLE_CHAT_REQ.value()).array()));
			header. setTo(to);
		}
		header.setFrom(parameter.getFrom());
		header.setCrcCode(-1410399999);
		// A null or empty id is replaced by UUID.next(), so "" yields a generated id while "m-1"
		// is sent unchanged.
		messageId = (null == messageId || messageId.equals("")) ? UUID.next() : messageId;
		header.setMessageId(messageId);
		header.setMediaType(mediaType);
		
		// Null or empty maps add nothing; otherwise one Attachment is appended per entry, in the
		// map's iteration order.
		if (null != attachments && attachments.size() > 0) {
			for (java.util.Iterator<Entry<String, String>> iterator = attachments.entrySet().iterator(); iterator.hasNext();) {
				HeaderProtos.Attachment.Builder attachment = HeaderProtos.Attachment.newBuilder();
				Entry<String, String> next = iterator.next();
				attachment.setKey(next.getKey());
				// Values are stored as UTF-8 bytes; for example, "é" becomes the two bytes 0xC3
				// 0xA9.
				attachment.setValue(ByteString.copyFrom(next.getValue(), "UTF-8"));
				header.addAttachment(attachment);
			}
		}
		
		message.setHeader(header);
		// The body is the UTF-8 encoding of msg, so "hi" gives a two-byte body; a null msg fails
		// inside getBytes.
		message.setBody(ByteString.copyFrom(msg, "UTF-8"));
		
		return message.build();
	}
	/**
	 * These overloads apply the same defaults as the chat overloads: TEXT media type and no
	 * attachments.
	 */
	public IMMessage buildPushReq(String to, String msg, boolean isGroup, String messageId) throws Exception {
		return mixBuildPushReq(to, msg, MediaType.TEXT.value(), isGroup, messageId, null);
	}
	public IMMessage buildPushReq(String to, String msg, int mediaType, boolean isGroup, String messageId) throws Exception {
		return mixBuildPushReq(to, msg, mediaType, isGroup, messageId, null);
	}
	public IMMessage buildPushReq(String to, String msg, boolean isGroup, String messageId, Map<String, String> attachments) throws Exception {
		return mixBuildPushReq(to, msg, MediaType.TEXT.value(), isGroup, messageId, attachments);
	}
	public IMMessage buildPushReq(String to, String msg, int mediaType, boolean isGroup, String messageId, Map<String, String> attachments) throws Exception {
		return mixBuildPushReq(to, msg, mediaType, isGroup, messageId, attachments);
	}
	/**
	 * Fills the same fields as mixBuildChatReq, with push type codes and the socket type added.
	 * Setting the body before the header does not change the result, because build() reads the
	 * builder's final state.
	 */
	private IMMessage mixBuildPushReq(String to, String msg, int mediaType, boolean isGroup, String messageId, Map<String, String> attachments) throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setSocketType(parameter.getSocketType());
		header.setFrom(parameter.getFrom());
		header.setMediaType(mediaType);
		messageId = (null == messageId || messageId.equals("")) ? UUID.next() : messageId;
		header.setMessageId(messageId);
		if (isGroup) {
			header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.GROUP_PUSH_REQ.value()).array()));
			header.setGroupId(to);
		} else {
			header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.SINGLE_PUSH_REQ.value()).array()));
			header.setTo(to);
		}
		
		if (null != attachments && attachments.size() > 0) {
			for (java.util.Iterator<Entry<String, String>> iterator = attachments.entrySet().iterator(); iterator.hasNext();) {
				HeaderProtos.Attachment.Builder attachment = HeaderProtos.Attachment.newBuilder();
				Entry<String, String> next = iterator.next();
				attachment.setKey(next.getKey());
				attachment.setValue(ByteString.copyFrom(next.getValue(), "UTF-8"));
				header.addAttachment(attachment);
			}
		}
		
		message.setBody(ByteString.copyFrom(msg, "UTF-8"));
		message.setHeader(header);
		
		return message.build();
	}
	/**
	 * messageId is used exactly as given, with no generated fallback. The request targets a single
	 * recipient through to, with no group variant.
	 */
	public IMMessage buildReadReq(String to, String msg, String messageId) throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setMediaType(MediaType.TEXT.value());
		header.setTo(to);
		header.setMessageId(messageId);
		header.setFrom(parameter.getFrom());
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.READ_REQ.value()).array()));
		message.setBody(ByteString.copyFrom(msg, "UTF-8"));
		message.setHeader(header);
		
		return message.build();
	}
	/**
	 * Uses no ConnectionParameter: the header carries only crcCode, media type and type, so it
	 * does not depend on stored connection state.
	 */
	public IMMessage buildHeatBeatReq() {
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setMediaType(MediaType.TEXT.value());
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.HEARTBEAT_REQ.value()).array()));
		message.setHeader(header);
		
		return message.build();
	}
	
	/**
	 * The media type is always TEXT and the type is always VIDEO_VOICE_REQ, whatever msg contains.
	 * messageId is used as given, with no generated fallback.
	 */
	public IMMessage bulidSingleVideoReq(String to, String msg, String messageId) throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setMediaType(MediaType.TEXT.value());
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.VIDEO_VOICE_REQ.value()).array()));
		header.setFrom(parameter.getFrom());
		header.setTo(to);
		header.setMessageId(messageId);
		
		message.setBody(ByteString.copyFrom(msg, "UTF-8"));
		message.setHeader(header);
		
		return message.build();
	}
	
	/**
	 * Identical to the three-argument form, except that attachments are appended in the map's
	 * iteration order, with UTF-8 values.
	 */
	public IMMessage bulidSingleVideoReq(String to, String msg, String messageId,Map<String, String> attachments) throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setMediaType(MediaType.TEXT.value());
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.VIDEO_VOICE_REQ.value()).array()));
		header.setFrom(parameter.getFrom());
		header.setTo(to);
		header.setMessageId(messageId);
		
		if (null != attachments && attachments.size() > 0) {
			for (java.util.Iterator<Entry<String, String>> iterator = attachments.entrySet().iterator(); iterator.hasNext();) {
				HeaderProtos.Attachment.Builder attachment = HeaderProtos.Attachment.newBuilder();
				Entry<String, String> next = iterator.next();
				attachment.setKey(next.getKey());
				attachment.setValue(ByteString.copyFrom(next.getValue(), "UTF-8"));
				header.addAttachment(attachment);
			}
		}
		
		message.setBody(ByteString.copyFrom(msg, "UTF-8"));
		message.setHeader(header);
		
		return message.build();
	}
	
	/**
	 * Carries only the stored sender: no recipient, message id or body.
	 */
	public IMMessage buildAnswerReq() throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setMediaType(MediaType.TEXT.value());
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.ANSWER_REQ.value()).array()));
		header.setFrom(parameter.getFrom());
		
		message.setHeader(header);
		
		return message.build();
	}
	/**
	 * Same shape as the answer request, differing only in the LOGIN_OUT type code.
	 */
	public IMMessage buildLoginOutReq() throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setMediaType(MediaType.TEXT.value());
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.LOGIN_OUT.value()).array()));
		header.setFrom(parameter.getFrom());
		
		message.setHeader(header);
		
		return message.build();
	}
	
	/**
	 * Unlike buildLoginReq, the sender, password and socket type all come from ConnectionParameter
	 * rather than from arguments, so the request reuses whatever credentials are stored there.
	 */
	public IMMessage buildReconnectReq() throws Exception {
		ConnectionParameter parameter = ConnectionParameter.getInstance();
		
		Builder message = IMMessage.newBuilder();
		HeaderProtos.Header.Builder header = HeaderProtos.Header.newBuilder();
		header.setCrcCode(-1410399999);
		header.setSocketType( parameter.getSocketType() );
		header.setMediaType(MediaType.TEXT.value());
		header.setFrom(parameter.getFrom());
		header.setPassword(parameter.getPassword());
		header.setType(ByteString.copyFrom(ByteBuffer.allocate(Byte.BYTES).put(MessageType.RECONNECT_REQ.value()).array()));
		message.setHeader(header);
		
		return message.build();
		
	}
}
