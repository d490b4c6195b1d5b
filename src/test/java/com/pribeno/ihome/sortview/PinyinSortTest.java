/*
 * Builds Friends rows from names: CharacterParser spells each name in pinyin, and the first
 * letter, upper-cased, becomes the sort letter, with anything outside A to Z becoming #.
 * PinyinComparator orders the rows, and SortAdapter maps a letter to the first row that has it.
 */
package com.pribeno.ihome.sortview;

import static org.junit.Assert.assertEquals;

import com.pribeno.ihome.bean.Friends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Names sort by their pinyin letter with "#" last, and the letter index finds each letter's first row. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

	private static Friends friend(String name) {
		Friends f = new Friends();
		f.user_name = name;
		String letter = CharacterParser.getInstance().getSpelling(name).substring(0, 1).toUpperCase();
		// For 123 the spelling starts with 1, so that row gets #.
		f.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		return f;
	}

	@Test
	public void namesSortByPinyinAndTheIndexFindsEachLetter() {
		assertEquals("zhangsan", CharacterParser.getInstance().getSpelling("张三"));
		// Latin letters and digits pass through unchanged; only the Chinese characters are spelled
		// out.
		assertEquals("abclisi1", new CharacterParser().getSpelling("abc李四1"));
		List<Friends> list = new ArrayList<Friends>();
		for (String n : new String[] { "王芳", "123", "李雷", "张伟", "刘洋", "安娜" }) {
			list.add(friend(n));
		}
		Collections.sort(list, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (Friends f : list) {
			order.append(f.getSortLetters());
		}
		// The two L names end up next to each other, and # sorts after Z.
		assertEquals("ALLWZ#", order.toString());
		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
		// L first appears at index 1; B has no row, so the result is -1.
		assertEquals(1, adapter.getPositionForSection('L'));
		assertEquals(5, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('B'));
	}
}
