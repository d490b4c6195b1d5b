/*
 * Turns each run of consecutive Han characters into lowercase, space-free Latin letters through
 * one shared ICU transliterator. Other characters are copied unchanged, keeping their case. The
 * scan steps by code point, so characters outside the Basic Multilingual Plane are classified and
 * copied whole.
 */
package com.pribeno.ihome.sortview;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：汉字转成不带声调、不带空格的小写拼音，其他字符原样保留
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private Transliterator transliterator = Transliterator
			.getInstance("Han-Latin/Names; Latin-ASCII");

	public static CharacterParser getInstance() {
		return characterParser;
	}

	public String getSpelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int end = i;
			while (end < chs.length() && isHan(chs.codePointAt(end))) {
				// Advancing by charCount keeps a surrogate pair together.
				end += Character.charCount(chs.codePointAt(end));
			}
			if (end > i) {
				// 连续的汉字一起转换，多音字的姓氏读音才正确
				buffer.append(transliterator.transliterate(chs.substring(i, end))
						.replace(" ", "").toLowerCase());
				i = end;
			} else {
				// Non-Han characters are copied one char at a time and are not lowercased.
				buffer.append(chs.charAt(i));
				i++;
			}
		}
		return buffer.toString();
	}

	private boolean isHan(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}
}
