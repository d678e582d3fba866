package com.im.client.core;

import com.im.client.struct.IMMessageProtos.IMMessage;
import com.im.client.util.PacketRequest;

import io.netty.channel.Channel;

import java.util.Map;

/**
 * 单例，聊天管理器，负责发送各种类型的聊天消息
 * 
 *
 */
public class ChatManager {

	/**
	 * Null until the first connect succeeds. IMClient.connect sets it after every successful
	 * connect, so a reconnect replaces it with the new channel.
	 */
	private Channel channel;

	private ChatManager(){
		
	}
	
	/**
	 * Holder idiom: the instance is created on the first getInstance call, and JVM class
	 * initialization makes that creation thread-safe without locking.
	 */
	private static class ChatManagerHolder{
		public static ChatManager chatManager = new ChatManager();
	}
	
	public static ChatManager getInstance(){
		return ChatManagerHolder.chatManager;
	}
	
	/**
	 * 发送消息
	 * @param message 消息对象
	 */
	public void sendMessage(IMMessage message){
		// setChannel must have run first, because channel is null before any connection. Netty
		// writes asynchronously, so this returns before the message is actually sent.
		channel.writeAndFlush(message);
	}
	
	/**
	 * 构建推送消息单聊消息
	 * @param to 目的用户
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSinglePushMsg(String to, String msg, String messageId) throws Exception{
		// false marks the target as a single user. The group variants call the same builder with
		// true.
		return PacketRequest.getInstance().buildPushReq(to, msg, false, messageId);
	}
	
	/**
	 * 构建推送消息单聊消息，带附件属性
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @param attachments 附件属性
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSinglePushMsg(String to, String msg, String messageId, Map<String, String> attachments) throws Exception{
		return PacketRequest.getInstance().buildPushReq(to, msg, false, messageId, attachments);
	}
	
	/**
	 * 构建推送消息群聊消息
	 * @param groupId 组ID
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @return 返回群聊消息对象
	 */
	public IMMessage buildGroupPushMsg(String groupId, String msg, String messageId) throws Exception{
		// true makes groupId the target instead of a user.
		return PacketRequest.getInstance().buildPushReq(groupId, msg, true, messageId);
	}
	
	/**
	 * 构建推送消息群聊消息，带附件属性
	 * @param groupId 组ID
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @param attachments 附件属性
	 * @return 返回群聊消息对象
	 */
	public IMMessage buildGroupPushMsg(String groupId, String msg, String messageId, Map<String, String> attachments) throws Exception{
		return PacketRequest.getInstance().buildPushReq(groupId, msg, true, messageId, attachments);
	}
	
	/**
	 * 构建单聊消息
	 * @param to 目的用户
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSingleChatReq(String to, String msg, String messageId) throws Exception{
		return PacketRequest.getInstance().buildChatReq(to, msg, false, messageId);
	}
	
	/**
	 * 构建单聊消息，带附件属性
	 * @param to 目的用户
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @param attachments 附件属性
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSingleChatReq(String to, String msg, String messageId, Map<String, String> attachments) throws Exception{
		return PacketRequest.getInstance().buildChatReq(to, msg, false, messageId, attachments);
	}
	
	/**
	 * 构建单聊消息
	 * @param to 目的用户
	 * @param msg 消息内容
	 * @param mediaType 消息类型
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSingleChatReq(String to, String msg, int mediaType, String messageId) throws Exception{
		// mediaType is passed through unchanged, and PacketRequest decides what its values mean.
		return PacketRequest.getInstance().buildChatReq(to, msg, mediaType, false, messageId);
	}
	
	/**
	 * 构建单聊消息，带附件属性
	 * @param to 目的用户
	 * @param msg 消息内容
	 * @param mediaType 消息类型
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @param attachments 附件属性
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSingleChatReq(String to, String msg, int mediaType, String messageId, Map<String, String> attachments) throws Exception{
		return PacketRequest.getInstance().buildChatReq(to, msg, mediaType, false, messageId, attachments);
	}
	
	/**
	 * 构建群聊消息
	 * @param groupId 组ID
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @return 返回群聊消息对象
	 */
	public IMMessage buildGroupChatReq(String groupId, String msg, String messageId) throws Exception{
		return PacketRequest.getInstance().buildChatReq(groupId, msg, true, messageId);
	}
	
	/**
	 * 构建群聊消息，带附件属性
	 * @param groupId 组ID
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @param attachments 附件属性
	 * @return 返回群聊消息对象
	 */
	public IMMessage buildGroupChatReq(String groupId, String msg, String messageId, Map<String, String> attachments) throws Exception{
		return PacketRequest.getInstance().buildChatReq(groupId, msg, true, messageId, attachments);
	}
	
	/**
	 * 构建群聊消息
	 * @param groupId 组ID
	 * @param msg 消息内容
	 * @param mediaType 消息类型
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @return 返回群聊消息对象
	 */
	public IMMessage buildGroupChatReq(String groupId, String msg, int mediaType, String messageId) throws Exception{
		return PacketRequest.getInstance().buildChatReq(groupId, msg, mediaType, true, messageId);
	}
	
	/**
	 * 构建群聊消息，带附件属性
	 * @param groupId 组ID
	 * @param msg 消息内容
	 * @param mediaType 消息类型
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @param attachments 附件属性
	 * @return 返回群聊消息对象
	 */
	public IMMessage buildGroupChatReq(String groupId, String msg, int mediaType, String messageId, Map<String, String> attachments) throws Exception{
		return PacketRequest.getInstance().buildChatReq(groupId, msg, mediaType, true, messageId, attachments);
	}
	
	/**
	 * 构建心跳消息
	 * @return 心跳消息对象
	 */
	public IMMessage buildHeatBeatReq() throws Exception{
		return PacketRequest.getInstance().buildHeatBeatReq();
	}
	
	/**
	 * 构建视频通信消息
	 * @param to 目的用户
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSingleVideoReq(String to, String msg, String messageId) throws Exception{
		// The builder name is used as it stands. There is no group flag, so video requests only go
		// to a single user.
		return PacketRequest.getInstance().bulidSingleVideoReq(to, msg, messageId);
	}
	
	/**
	 * 构建视频通信消息
	 * @param to 目的用户
	 * @param msg 消息内容
	 * @param messageId 消息ID，有服务端生成，或客户端生成，消息唯一ID
	 * @param attachments 附件属性
	 * @return 返回单聊消息对象
	 */
	public IMMessage buildSingleVideoReq(String to, String msg, String messageId, Map<String, String> attachments) throws Exception{
		return PacketRequest.getInstance().bulidSingleVideoReq(to, msg, messageId, attachments);
	}
	
	/**
	 * 构建登出消息
	 * @return 返回登出消息对象
	 */
	public IMMessage buildLoginOUtReq() throws Exception{
		return PacketRequest.getInstance().buildLoginOutReq();
	}
	
	/**
	 * 构建已阅读消息
	 * @param to 目的用户ID，或组ID
	 * @param msg 消息内容
	 * @return 返回已阅读消息对象
	 */
	public IMMessage buildReadReq(String to, String msg, String messageId) throws Exception{
		// to may be a user ID or a group ID, and nothing here tells the two apart.
		return PacketRequest.getInstance().buildReadReq(to, msg, messageId);
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	
	/**
	 * 关闭连接
	 */
	public void close(){
		// Acts only once a channel exists. loginOut is called before close so the finally block in
		// IMClient.connect sees the cleared login flag and does not schedule a reconnect.
		if(channel != null){
			IMClient.getClient().loginOut();
			channel.close();
		}
	}
	
	/**
	 * 判断连接是否存活
	 * @return true：存活；false：不存活
	 */
	public boolean isConnect(){
		if(channel == null){
			return false;
		}
		// Returns false both before the first connect and after the socket has closed.
		return channel.isActive()&&channel.isOpen();
	}
	
}
