/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
	private int unread;

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	public void addMessage(EMMessage message) {
		add(message);
	}

	/** Adds unless a message with the same id is already here; true if added. */
	synchronized boolean add(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(message.getMsgId()))
				return false;
		}
		return messages.add(message);
	}

	synchronized void delivered(EMMessage message) {
		if (add(message))
			unread++;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void resetUnsetMsgCount() {
		unread = 0;
	}
}
