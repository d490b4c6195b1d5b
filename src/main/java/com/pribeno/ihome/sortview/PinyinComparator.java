package com.pribeno.ihome.sortview;

import com.pribeno.ihome.bean.Friends;

import java.util.Comparator;

/**
 * 按首字母排列好友，"#"排在最后
 */
public class PinyinComparator implements Comparator<Friends> {

	public int compare(Friends o1, Friends o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
