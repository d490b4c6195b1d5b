/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Groups live in static memory of this process; callers get copies, as from a server. */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	// Large numbers like the real ids, so a group id never equals a site uid (both key conversations).
	private long lastId = 1400000000000L;
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final Map<String, Map<String, String>> applications = new HashMap<String, Map<String, String>>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	private String me() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null)
			throw new EaseMobException("not logged in");
		return user;
	}

	private EMGroup group(String groupId) throws EaseMobException {
		EMGroup g = groups.get(groupId);
		if (g == null)
			throw new EaseMobException("group " + groupId + " not found");
		return g;
	}

	private EMGroup owned(String groupId) throws EaseMobException {
		EMGroup g = group(groupId);
		if (!g.owner.equals(me()))
			throw new EaseMobException("only the owner may do this");
		return g;
	}

	private List<EMGroup> groupsOf(String user) {
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup g : groups.values()) {
			if (g.members.contains(user))
				list.add(g.copy());
		}
		return list;
	}

	synchronized List<String> membersOf(String groupId) {
		EMGroup g = groups.get(groupId);
		return g == null ? null : new ArrayList<String>(g.members);
	}

	/**
	 * maxUsers is ignored, so a group here never fills up; the real SDK caps the group's
	 * membership at that number.
	 */
	public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		EMGroup g = new EMGroup(String.valueOf(++lastId), groupName, desc, me(), needApprovalRequired);
		g.members.add(g.owner);
		if (members != null) {
			for (String m : members) {
				if (!g.members.contains(m))
					g.members.add(m);
			}
		}
		groups.put(g.groupId, g);
		return g.copy();
	}

	/** The local list: groups the signed-in user belongs to, read from the in-process store, so always current. */
	public synchronized List<EMGroup> getAllGroups() {
		return groupsOf(EMChatManager.getInstance().getCurrentUser());
	}

	public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return groupsOf(me());
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return group(groupId).copy();
	}

	/** Nothing to store: getAllGroups reads the in-process store directly. */
	public void createOrUpdateLocalGroup(EMGroup group) {
	}

	public synchronized List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
		me();
		List<EMGroupInfo> list = new ArrayList<EMGroupInfo>();
		for (EMGroup g : groups.values())
			list.add(new EMGroupInfo(g.groupId, g.groupName));
		return list;
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		EMGroup g = group(groupId);
		if (g.membersOnly)
			throw new EaseMobException("group " + groupId + " needs the owner's approval");
		if (!g.members.contains(me()))
			g.members.add(me());
	}

	/** Records a pending application; nothing in the app approves it. */
	public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		group(groupId);
		Map<String, String> pending = applications.get(groupId);
		if (pending == null) {
			pending = new HashMap<String, String>();
			applications.put(groupId, pending);
		}
		pending.put(me(), reason);
	}

	public synchronized void addUsersToGroup(String groupId, String[] newmembers) throws EaseMobException {
		EMGroup g = owned(groupId);
		for (String m : newmembers) {
			if (!g.members.contains(m))
				g.members.add(m);
		}
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		EMGroup g = group(groupId);
		if (g.owner.equals(me()))
			throw new EaseMobException("the owner cannot exit; dissolve the group instead");
		if (!g.members.remove(me()))
			throw new EaseMobException("not a member of group " + groupId);
	}

	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		owned(groupId);
		groups.remove(groupId);
		applications.remove(groupId);
	}
}
