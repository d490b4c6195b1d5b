/*
 * Adds the sender JID and an unread count to ChatLastMessage. Its own getter and setter names map
 * onto the inherited fields, so ChatDaoImpl can fill one object that works both as a
 * recent-contact row and as a ChatLastMessage.
 */
package com.pribeno.ihome.xmpp.modle;

/**
 * 最近联系人一行：ChatLastMessage 的头像、名字、最后消息、时间，加上对方 JID 和未读数
 */
public class ChartHisBean extends ChatLastMessage {
	private String from;
	/**
	 * Filled from ChatDaoImpl's unread-count column. It stays null until set.
	 */
	private Integer noticeSum;

	public String getName() {
		return user_name;
	}

	public void setName(String name) {
		user_name = name;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUserPic() {
		return user_pic;
	}

	public void setUserPic(String userPic) {
		user_pic = userPic;
	}

	public String getContent() {
		return user_lastMessage;
	}

	public void setContent(String content) {
		user_lastMessage = content;
	}

	public String getNoticeTime() {
		return chat_date;
	}

	public void setNoticeTime(String noticeTime) {
		chat_date = noticeTime;
	}

	public Integer getNoticeSum() {
		return noticeSum;
	}

	public void setNoticeSum(Integer noticeSum) {
		this.noticeSum = noticeSum;
	}
}
