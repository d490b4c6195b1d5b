/*
 * Public string fields for one chat row: picture, name, last message and date.
 */
package com.pribeno.ihome.xmpp.modle;

public class ChatLastMessage {
	public String user_pic;
	public String user_name;
	public  String user_lastMessage;
	public String chat_date;
	public ChatLastMessage() {
		super();
	}
}
