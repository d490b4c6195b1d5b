/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup extends EMContact {
	String groupId;
	String groupName;
	String description;
	String owner;
	boolean membersOnly;
	List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.nick = groupName;
		this.description = description;
		this.owner = owner;
		this.membersOnly = membersOnly;
	}

	EMGroup copy() {
		EMGroup g = new EMGroup(groupId, groupName, description, owner, membersOnly);
		g.members.addAll(members);
		return g;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}
}
