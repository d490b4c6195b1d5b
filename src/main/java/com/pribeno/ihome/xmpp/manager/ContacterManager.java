/*
 * Static helpers over the Smack roster. getContacterList and deleteUser use the shared connection
 * from XmppConnectionManager, while the other helpers act on the connection passed in. Group edits
 * catch XMPPException and only print it, so callers are not told of a failure. deleteUser lets the
 * exception reach the caller instead.
 */
package com.pribeno.ihome.xmpp.manager;

import com.pribeno.ihome.xmpp.modle.User;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.util.ArrayList;
import java.util.List;

/**
 * 花名册（联系人、分组）操作
 */
public class ContacterManager {

	/**
	 * 一个分组的联系人
	 */
	public static class MRosterGroup {
		/**
		 * Keeps the list it was given, not a copy.
		 */
		private List<User> users;

		public MRosterGroup(List<User> users) {
			this.users = users;
		}

		public List<User> getUsers() {
			return users;
		}
	}

	/**
	 * 全部联系人
	 */
	public static List<User> getContacterList() {
		List<User> users = new ArrayList<User>();
		Roster roster = XmppConnectionManager.getInstance().getConnection().getRoster();
		for (RosterEntry entry : roster.getEntries()) {
			// Each User takes the entry's JID and its roster name.
			users.add(new User(entry.getUser(), entry.getName()));
		}
		return users;
	}

	public static void setNickname(User user, String nickname, XMPPConnection connection) {
		connection.getRoster().getEntry(user.getJID()).setName(nickname);
	}

	/**
	 * 把联系人加入分组，分组不存在时先创建
	 */
	public static void addUserToGroup(User user, String groupName, XMPPConnection connection) {
		Roster roster = connection.getRoster();
		RosterGroup group = roster.getGroup(groupName);
		// A missing group is created first, so adding to a new group name needs no separate
		// addGroup call.
		if (group == null)
			group = roster.createGroup(groupName);
		try {
			group.addEntry(roster.getEntry(user.getJID()));
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	public static void removeUserFromGroup(User user, String groupName, XMPPConnection connection) {
		Roster roster = connection.getRoster();
		RosterGroup group = roster.getGroup(groupName);
		// A group that does not exist is left alone, so removal from it does nothing.
		if (group != null) {
			try {
				group.removeEntry(roster.getEntry(user.getJID()));
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除联系人
	 */
	public static void deleteUser(String userJid) throws XMPPException {
		Roster roster = XmppConnectionManager.getInstance().getConnection().getRoster();
		roster.removeEntry(roster.getEntry(userJid));
	}

	public static void addGroup(String groupName, XMPPConnection connection) {
		connection.getRoster().createGroup(groupName);
	}
}
