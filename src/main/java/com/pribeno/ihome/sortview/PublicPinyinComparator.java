/*
 * Orders CateGroies by sort letters through the shared compareLetters rule, so "#" comes last
 * exactly as for friends.
 */
package com.pribeno.ihome.sortview;

import com.pribeno.ihome.bean.CateGroies;

import java.util.Comparator;

/**
 * 按首字母排列公共主页，"#"排在最后
 */
public class PublicPinyinComparator implements Comparator<CateGroies> {

	public int compare(CateGroies o1, CateGroies o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
