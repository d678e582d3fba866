/*
 * Process-wide holder of the login name and password, set by the launcher before connecting and
 * read when login requests are built.
 */
package com.im.client.compoment;

/**
 * 单例，连接参数：用户名、密码，连接前由启动程序设置
 *
 */
public class ConnectionParameter {

	//TCP客户端的socket类型
	private static final int TCP_SOCKET = 1;

	private String from;
	private String password;

	private ConnectionParameter() {
	}

	/**
	 * The nested holder is initialized only on the first getInstance call, and class
	 * initialization creates the instance once.
	 */
	private static class ConnectionParameterHolder {
		public static ConnectionParameter parameter = new ConnectionParameter();
	}

	public static ConnectionParameter getInstance() {
		return ConnectionParameterHolder.parameter;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Always reports socket type 1 (TCP).
	 */
	public int getSocketType() {
		return TCP_SOCKET;
	}
}
