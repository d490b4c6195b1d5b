/*
 * Holds a category entry: author name, id and avatar, message, image, and a nested Category.
 */
package com.pribeno.ihome.bean;

public class CateGroies {
	public String name;
	public String message;
	public String username;
	public String uid;
	public String avatar;
	public String image;
	public Category category;
	/**
	 * A non-static inner class, so creating a Category needs an enclosing CateGroies instance.
	 */
	public class Category{
		public String pub_id;
		public String pub_name;
	}
	private String  sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
