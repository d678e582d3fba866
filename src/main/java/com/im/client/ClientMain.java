/*
 * Console client that takes a user name and password, connects on a background thread, sends each
 * stdin line of the form "to message" as a single chat and logs out when input ends. The
 * parameters must be set before the connect thread starts, because the login handler reads them
 * once the channel is active.
 */
package com.im.client;

import com.im.client.compoment.ConnectionParameter;
import com.im.client.core.ChatManager;
import com.im.client.core.IMClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 控制台启动：ClientMain from password，每行输入“to message”作为单聊消息发送，输入结束时登出
 *
 */
public class ClientMain {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: ClientMain from password");
			return;
		}
		ConnectionParameter.getInstance().setFrom(args[0]);
		ConnectionParameter.getInstance().setPassword(args[1]);
		// Connecting on its own thread lets main start reading stdin at once; a connect failure is
		// only printed.
		new Thread(new Runnable() {
			public void run() {
				try {
					IMClient.getClient().connect();
				} catch (Exception e) {
					System.out.println("connect fail: " + e.getMessage());
				}
			}
		}).start();

		ChatManager chatManager = ChatManager.getInstance();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			int space = line.indexOf(' ');
			// Rejects lines without a space (-1) and lines starting with one (empty recipient, 0);
			// "bob hi there" sends "hi there" to "bob".
			if (space < 1) {
				System.out.println("usage: to message");
			} else if (!chatManager.isConnect()) {
				System.out.println("not connected");
			} else {
				chatManager.sendMessage(chatManager.buildSingleChatReq(line.substring(0, space), line.substring(space + 1), null));
			}
		}
		if (chatManager.isConnect()) {
			chatManager.sendMessage(chatManager.buildLoginOUtReq());
		}
		chatManager.close();
		// Waits until the connection reports closed, then exits the process even if other threads
		// still run.
		while (chatManager.isConnect()) {
			Thread.sleep(10);
		}
		System.exit(0);
	}
}
