/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob.chat;

import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The "server" is static memory of this process: accounts, each account's conversations, offline messages. */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg.ihome";

	private static volatile String currentUser;
	private final Set<String> accounts = new HashSet<String>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
	private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
	/** New messages waiting to be broadcast, oldest first; used on the main thread only. */
	private final List<EMMessage> toDeliver = new ArrayList<EMMessage>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0)
			throw new EaseMobException("invalid username");
		if (!accounts.add(username))
			throw new EaseMobException("conflict: user " + username + " already exists");
	}

	/**
	 * The password is never read, so any existing account signs in with any password; the real SDK
	 * rejects a wrong password on its server.
	 */
	public void login(final String username, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				List<EMMessage> waiting;
				synchronized (EMChatManager.this) {
					if (!accounts.contains(username)) {
						waiting = null;
					} else {
						currentUser = username;
						waiting = offline.remove(username);
						if (waiting == null)
							waiting = new ArrayList<EMMessage>();
					}
				}
				if (waiting == null) {
					callback.onError(-1005, "user " + username + " not found");
					return;
				}
				callback.onSuccess();
				for (ConnectionListener l : listeners)
					l.onConnected();
				for (EMMessage m : waiting)
					broadcast(m);
			}
		}).start();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		nicks.put(currentUser, nick);
		return true;
	}

	public void activityResumed() {
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> m = conversations.get(user);
		if (m == null) {
			m = new ConcurrentHashMap<String, EMConversation>();
			conversations.put(user, m);
		}
		return m;
	}

	private EMConversation conversation(String user, String peer) {
		Map<String, EMConversation> m = conversationsOf(user);
		EMConversation c = m.get(peer);
		if (c == null) {
			c = new EMConversation(peer);
			m.put(peer, c);
		}
		return c;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation c : conversationsOf(currentUser).values()) {
			for (EMMessage m : c.getAllMessages()) {
				if (m.getMsgId().equals(msgId))
					return m;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : conversationsOf(currentUser).values())
			n += c.getUnreadMsgCount();
		return n;
	}

	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				String from = message.getFrom();
				boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
				List<String> to = group ? EMGroupManager.getInstance().membersOf(message.getTo()) : new ArrayList<String>();
				if (from == null || to == null || !group && message.getTo() == null) {
					callback.onError(-1, from == null ? "not logged in" : "no such receipt");
					return;
				}
				if (group)
					to.remove(from);
				else
					to.add(message.getTo());
				List<EMMessage> now = new ArrayList<EMMessage>();
				synchronized (EMChatManager.this) {
					for (String user : to) {
						EMMessage copy = message.received();
						conversation(user, group ? message.getTo() : from).delivered(copy);
						if (user.equals(currentUser)) {
							now.add(copy);
						} else {
							List<EMMessage> q = offline.get(user);
							if (q == null) {
								q = new ArrayList<EMMessage>();
								offline.put(user, q);
							}
							q.add(copy);
						}
					}
				}
				callback.onSuccess();
				for (EMMessage m : now)
					broadcast(m);
			}
		}).start();
	}

	/** Ordered broadcast of a new message on the main thread, as ImChatActivity and MainActivity expect. */
	private void broadcast(final EMMessage message) {
		EMChat.mainHandler.post(new Runnable() {
			public void run() {
				toDeliver.add(message);
				if (toDeliver.size() == 1)
					Looper.myQueue().addIdleHandler(deliverer);
			}
		});
	}

	/** Sends the oldest waiting message when the main thread is idle, so each broadcast has reached every receiver before the next. */
	private final MessageQueue.IdleHandler deliverer = new MessageQueue.IdleHandler() {
		public boolean queueIdle() {
			EMMessage message = toDeliver.remove(0);
			Intent intent = new Intent(NEW_MESSAGE_ACTION);
			intent.putExtra("from", message.getFrom());
			intent.putExtra("msgid", message.getMsgId());
			EMChat.appContext.sendOrderedBroadcast(intent, null);
			return !toDeliver.isEmpty();
		}
	};
}
