/*
 * Orders Friends by their sort letters. The "#" bucket goes after every other value, and
 * everything else falls back to String.compareTo.
 */
package com.pribeno.ihome.sortview;

import com.pribeno.ihome.bean.Friends;

import java.util.Comparator;

/**
 * 按首字母排列好友，"#"排在最后
 */
public class PinyinComparator implements Comparator<Friends> {

	public int compare(Friends o1, Friends o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	static int compareLetters(String l1, String l2) {
		// Testing equality first makes "#" against "#" return 0, keeping the ordering consistent.
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
