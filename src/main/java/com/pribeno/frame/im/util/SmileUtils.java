/*
 * Turns chat text into a Spannable with images, matching "[:" plus 2 to 20 lowercase letters plus
 * "]": "[:ab]" matches, "[:a]" does not.
 */
package com.pribeno.frame.im.util;

import android.content.Context;
import android.text.Spannable;

import com.pribeno.ihome.utils.EmotionUtil;

/**
 * 聊天表情：把 "[:what]" 这样的表情代码换成图片
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, String text) {
		return EmotionUtil.getExpressionString(context, text, "\\[:[a-z]{2,20}\\]");
	}
}
