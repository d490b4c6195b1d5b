/*
 * Lazily holds one process-wide manager and one XMPPConnection. On first use it reads host, port
 * and service name from shared preferences. Later preference changes do not reach the connection
 * already built.
 */
package com.pribeno.ihome.xmpp.manager;

import android.content.Context;

import com.pribeno.ihome.Constant;
import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * XMPP 连接管理，服务器设置取自偏好 xmpp_host / xmpp_port / xmpp_service_name。
 * getConnection 只创建连接对象，不连接
 */
public class XmppConnectionManager {
	private static XmppConnectionManager xmppConnectionManager;
	private XMPPConnection connection;

	private XmppConnectionManager() {
	}

	/**
	 * Synchronized so concurrent first calls create only one manager.
	 */
	public static synchronized XmppConnectionManager getInstance() {
		if (xmppConnectionManager == null)
			xmppConnectionManager = new XmppConnectionManager();
		return xmppConnectionManager;
	}

	public synchronized XMPPConnection getConnection() {
		// Built only once. Both this and getInstance are synchronized, so threads share the same
		// connection object.
		if (connection == null) {
			Context ct = IhomeAppcation.getInstance();
			String host = SharedPreferencesUtils.getString(ct, Constant.XMPP_HOST, "");
			// The port is stored as text and parsed here, defaulting to 5222. A non-numeric stored
			// value throws NumberFormatException.
			int port = Integer.parseInt(SharedPreferencesUtils.getString(ct, Constant.XMPP_PORT, "5222"));
			String serviceName = SharedPreferencesUtils.getString(ct, Constant.XMPP_SEIVICE_NAME, "");
			connection = new XMPPConnection(new ConnectionConfiguration(host, port, serviceName));
		}
		return connection;
	}
}
