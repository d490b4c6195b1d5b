/*
 * Holds a friend's name, id, thumbnail and last message; sortLetters stays null until it is set,
 * and the getter returns it unchanged.
 */
package com.pribeno.ihome.bean;

public class Friends {
	public String user_name;
	public String user_id;
	public String user_thumb_pic;
	public String user_last_message;
	private String  sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
