/*
 * A Friends whose getName returns the inherited user_name field.
 */
package com.pribeno.ihome.sortview;

import com.pribeno.ihome.bean.Friends;

/**
 * 带首字母的排序项，就是一个好友，名字取 user_name
 */
public class SortModel extends Friends {

	public String getName() {
		return user_name;
	}
}
