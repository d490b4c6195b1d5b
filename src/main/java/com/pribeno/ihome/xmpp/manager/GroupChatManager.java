/*
 * Holds an XMPP connection read once when the class is first used, and builds multi-user chat room
 * objects whose address is the room name on the conference subdomain of that connection's service.
 */
package com.pribeno.ihome.xmpp.manager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 聊天房间管理类
 *
 */
public class GroupChatManager {
	
	/**
	 * Read once at class initialisation; createRoom tests this copy for null but builds the room
	 * on a fresh getConnection() result.
	 */
	private static XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
	private static GroupChatManager groupChatManager=null;
	
	public  GroupChatManager getInstance() {
		if(groupChatManager==null)
			groupChatManager=new GroupChatManager();
		return groupChatManager;
		
	}
	
	public static void createRoom(String roomName) {

		if(connection!=null){
			MultiUserChat muc=new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), roomName+"@conference."+connection.getServiceName()); 
		}
	}
}
