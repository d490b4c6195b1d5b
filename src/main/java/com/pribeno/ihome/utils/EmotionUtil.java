/*
 * Turns text tags in a string into inline images by covering each matched tag with an ImageSpan on
 * a SpannableString. "[emoji_NNN]" tags go through getChatString and matchChatString, which find
 * the drawable by reflection on an R.drawable field. "[:word]" tags go through getExpressionString
 * or getExpressionStringSmall into dealExpression or dealExpressionSmall. Those look the tag up in
 * expressionImgNames and take the drawable at the same index of expressionImgs, at full or half
 * size. Each entry point compiles its pattern ignoring case, starts at offset 0 and swallows any
 * exception, so a failure keeps the spans already set and still returns the string.
 */
package com.pribeno.ihome.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.pribeno.ihome.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, and the arrays are public and mutable; of them, only expressionImgNames
 * and expressionImgs are read by the methods here, paired by index.
 */
public class EmotionUtil {

	/**
	 * 表情用于聊天
	 */
	public static String[] chat_03_image_names = { "[嘻嘻]", "[哈哈]", "[喜欢]",
			"[晕]", "[泪]", "[馋嘴]", "[抓狂]", "[哼]", "[可爱]", "[怒]", "[汗]", "[微笑]",
			"[睡觉]", "[钱]", "[偷笑]", "[酷]", "[衰]", "[吃惊]", "[怒骂]", "[鄙视]",
			"[挖鼻屎]", "[色]", "[鼓掌]", "[悲伤]", "[思考]", "[生病]", "[亲亲]", "[抱抱]",
			"[白眼]", "[右哼哼]", "[左哼哼]", "[嘘]", "[委屈]", "[哈欠]", "[敲打]",
			"[疑问]", "[挤眼]", "[害羞]", "[快哭了]", "[拜拜]", "[黑线]", "[强]", "[弱]",
			"[给力]", "[浮云]", "[围观]", "[威武]", "[相机]", "[汽车]", "[飞机]", "[爱心]",
			"[奥特曼]", "[兔子]", "[熊猫]", "[不要]", "[ok]", "[赞]", "[勾引]", "[耶]",
			"[爱你]", "[拳头]", "[差劲]", "[握手]", "[玫瑰]", "[心]", "[伤心]", "[猪头]",
			"[咖啡]", "[麦克风]", "[月亮]", "[太阳]", "[啤酒]", "[萌]", "[礼物]", "[互粉]",
			"[钟]", "[自行车]", "[蛋糕]", "[围巾]", "[手套]", "[雪花]", "[雪人]", "[帽子]",
			"[树叶]", "[足球]", "[声音]" };

	// we send this image_path
	public static String[] chat_03_image_path = { "emotion_gif_03/emotion03_1.gif",
		"emotion_gif_03/emotion03_2.gif", "emotion_gif_03/emotion03_3.gif",
		"emotion_gif_03/emotion03_4.gif", "emotion_gif_03/emotion03_5.gif",
		"emotion_gif_03/emotion03_6.gif", "emotion_gif_03/emotion03_7.gif",
		"emotion_gif_03/emotion03_8.gif", "emotion_gif_03/emotion03_9.gif",
		"emotion_gif_03/emotion03_10.gif", "emotion_gif_03/emotion03_11.gif",
		"emotion_gif_03/emotion03_12.gif", "emotion_gif_03/emotion03_13.gif",
		"emotion_gif_03/emotion03_14.gif", "emotion_gif_03/emotion03_15.gif",
		"emotion_gif_03/emotion03_16.gif", "emotion_gif_03/emotion03_17.gif",
		"emotion_gif_03/emotion03_18.gif", "emotion_gif_03/emotion03_19.gif",
		"emotion_gif_03/emotion03_20.gif", "emotion_gif_03/emotion03_21.gif",
		"emotion_gif_03/emotion03_22.gif", "emotion_gif_03/emotion03_23.gif",
		"emotion_gif_03/emotion03_24.gif", "emotion_gif_03/emotion03_25.gif",
		"emotion_gif_03/emotion03_26.gif", "emotion_gif_03/emotion03_27.gif",
		"emotion_gif_03/emotion03_28.gif", "emotion_gif_03/emotion03_29.gif",
		"emotion_gif_03/emotion03_30.gif", "emotion_gif_03/emotion03_31.gif",
		"emotion_gif_03/emotion03_32.gif", "emotion_gif_03/emotion03_33.gif",
		"emotion_gif_03/emotion03_34.gif", "emotion_gif_03/emotion03_35.gif",
		"emotion_gif_03/emotion03_36.gif", "emotion_gif_03/emotion03_37.gif",
		"emotion_gif_03/emotion03_38.gif", "emotion_gif_03/emotion03_39.gif",
		"emotion_gif_03/emotion03_40.gif", "emotion_gif_03/emotion03_41.gif",
		"emotion_gif_03/emotion03_42.gif", "emotion_gif_03/emotion03_43.gif",
		"emotion_gif_03/emotion03_44.gif", "emotion_gif_03/emotion03_45.gif",
		"emotion_gif_03/emotion03_46.gif", "emotion_gif_03/emotion03_47.gif",
		"emotion_gif_03/emotion03_48.gif", "emotion_gif_03/emotion03_49.gif",
		"emotion_gif_03/emotion03_50.gif", "emotion_gif_03/emotion03_51.gif",
		"emotion_gif_03/emotion03_52.gif", "emotion_gif_03/emotion03_53.gif",
		"emotion_gif_03/emotion03_54.gif", "emotion_gif_03/emotion03_55.gif",
		"emotion_gif_03/emotion03_56.gif", "emotion_gif_03/emotion03_57.gif"
	};

	/**
	 * 表情用于聊天
	 */
	public static int[] chat_04_image_ids = {R.drawable.emotion04_1, R.drawable.emotion04_2, R.drawable.emotion04_3,
			R.drawable.emotion04_4, R.drawable.emotion04_5, R.drawable.emotion04_6, R.drawable.emotion04_7,
			R.drawable.emotion04_8, R.drawable.emotion04_9, R.drawable.emotion04_10, R.drawable.emotion04_11,
			R.drawable.emotion04_12, R.drawable.emotion04_13, R.drawable.emotion04_14, R.drawable.emotion04_15
	};

	// we send this image_path
	public static String[] chat_04_image_path = { "emotion_gif_04/emotion04_1.gif",
		"emotion_gif_04/emotion04_2.gif", "emotion_gif_04/emotion04_3.gif",
		"emotion_gif_04/emotion04_4.gif", "emotion_gif_04/emotion04_5.gif",
		"emotion_gif_04/emotion04_6.gif", "emotion_gif_04/emotion04_7.gif",
		"emotion_gif_04/emotion04_8.gif", "emotion_gif_04/emotion04_9.gif",
		"emotion_gif_04/emotion04_10.gif", "emotion_gif_04/emotion04_11.gif",
		"emotion_gif_04/emotion04_12.gif", "emotion_gif_04/emotion04_13.gif",
		"emotion_gif_04/emotion04_14.gif", "emotion_gif_04/emotion04_15.gif"
	};
	
	/*
	 * 图思基聊天表情
	 */
	public static int[] chat_tusiji_image_ids = {R.drawable.tsj_01, R.drawable.tsj_02, R.drawable.tsj_03,
		R.drawable.tsj_04, R.drawable.tsj_05, R.drawable.tsj_06, R.drawable.tsj_07,
		R.drawable.tsj_08, R.drawable.tsj_09, R.drawable.tsj_10, R.drawable.tsj_11,
		R.drawable.tsj_12, R.drawable.tsj_13, R.drawable.tsj_14, R.drawable.tsj_15,
		R.drawable.tsj_16
};

	// we send this image_path
	public static String[] chat_tusiji_image_path = { "emotion_gif_tsj/tsj_01.gif",
			"emotion_gif_tsj/tsj_02.gif", "emotion_gif_tsj/tsj_03.gif",
			"emotion_gif_tsj/tsj_04.gif", "emotion_gif_tsj/tsj_05.gif",
			"emotion_gif_tsj/tsj_06.gif", "emotion_gif_tsj/tsj_07.gif",
			"emotion_gif_tsj/tsj_08.gif", "emotion_gif_tsj/tsj_09.gif",
			"emotion_gif_tsj/tsj_10.gif", "emotion_gif_tsj/tsj_11.gif",
			"emotion_gif_tsj/tsj_12.gif", "emotion_gif_tsj/tsj_13.gif",
			"emotion_gif_tsj/tsj_14.gif", "emotion_gif_tsj/tsj_15.gif",
			"emotion_gif_tsj/tsj_16.gif"
	};

	// 表情图片
	public static int[] expressionImgs = new int[] { R.drawable.e1, R.drawable.e2,
			R.drawable.e3, R.drawable.e4, R.drawable.e5, R.drawable.e6,
			R.drawable.e7, R.drawable.e8, R.drawable.e9, R.drawable.e10,
			R.drawable.e11, R.drawable.e12, R.drawable.e13, R.drawable.e14,
			R.drawable.e15, R.drawable.e16, R.drawable.e17, R.drawable.e18, 
			R.drawable.e19, R.drawable.e20, R.drawable.e21, R.drawable.e22,
			R.drawable.e23, R.drawable.e24, R.drawable.e25, R.drawable.e26,
			R.drawable.e27, R.drawable.e28, R.drawable.e29, R.drawable.e30
	};

	/*
	 * 发件箱 发送的名称
	 */
	public static String[] expressionSendImgNames = new String[] { "[em:1:]",
			"[em:2:]", "[em:3:]", "[em:4:]", "[em:5:]", "[em:6:]", "[em:7:]",
			"[em:8:]", "[em:9:]", "[em:10:]", "[em:11:]", "[em:12:]",
			"[em:13:]", "[em:14:]", "[em:15:]", "[em:16:]", "[em:17:]",
			"[em:18:]", "[em:19:]", "[em:20:]", "[em:21:]", "[em:22:]",
			"[em:23:]", "[em:24:]", "[em:25:]", "[em:26:]", "[em:27:]",
			"[em:28:]", "[em:29:]", "[em:30:]" };
	
	/*
	 * 收件箱文本的形式
	 */
	public static String[] expressionImgNames = new String[] { "[:what]",
			"[:nothing]", "[:breakdown]", "[:caml]", "[:coldsweat]",
			"[:congratulationsgirl]", "[:curse]", "[:dead]", "[:donot]",
			"[:doubt]", "[:embarrassed]", "[:envy]", "[:full]",
			"[:furious]", "[:happy]", "[:laugh]", "[:little]", "[:loveboy]",
			"[:no]", "[:alexander]", "[:please]", "[:proud]", "[:regret]",
			"[:shout]", "[:shyboy]", "[:sinistersmile]", "[:spit]",
			"[:tears]", "[:unconcern]", "[:bored]"};

	/**
	 * Returns str wrapped in a SpannableString with each "[emoji_" plus three digits plus "]" tag
	 * drawn as its drawable; text outside tags is unchanged.
	 */
	public static SpannableString getChatString(Context context, String str) {
		// Exactly three digits, so "[emoji_007]" matches but "[emoji_7]" and "[emoji_0007]" stay
		// plain text.
		String zhengze = "\\[emoji_[0-9]{3}\\]";
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);

		try {
			// A tag with no matching drawable field throws, which ends every recursion level and
			// is dropped below; tags before it keep their spans, tags after it stay text.
			matchChatString(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {

		}
		return spannableString;
	}

	/**
	 * Handles one tag per call: it spans the first match at or after start, then recurses from the
	 * end of that tag, so call depth grows by one for each tag spanned.
	 */
	public static void matchChatString(Context context, SpannableString spannableString,
			Pattern patten, int start) throws Exception {
		// A fresh matcher scans from offset 0 on every call, so tags already spanned by outer
		// calls are found again and must be skipped by the start check.
		Matcher matcher = patten.matcher(spannableString);
		ImageSpan imageSpan;
		while (matcher.find()) {
			String key = matcher.group();
			// E.g. with tags at 0 and 11 and start 11, the tag at 0 is skipped and the one at 11
			// is handled.
			if (matcher.start() < start) {
				continue;
			}
			// the tag text without brackets is the drawable resource name
			Field field = R.drawable.class.getDeclaredField(key.substring(1, key.length()-1));
			// The static field is read with a null receiver, and its boxed int is parsed back from
			// its text.
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				imageSpan = new ImageSpan(context, resId);
				// E.g. "[emoji_001]" starting at 4 gives end 4 + 11 = 15.
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// No recursion when the tag ends the string, as no further tag can follow.
				if (end < spannableString.length()) {
					matchChatString(context, spannableString, patten, end);
				}
				// The recursive call has already handled every later tag, so this loop must stop
				// rather than span them again.
				break;
			}
		}
	}

	/**
	 * Same one-tag-per-call recursion as matchChatString, but the tag's index in
	 * expressionImgNames picks the id at that index of expressionImgs, drawn at the drawable's own
	 * size.
	 */
	public static void dealExpression(Context context, SpannableString spannableString,
			Pattern patten, int start) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		ImageSpan imageSpan;
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			// Index stays 0 when the tag is not in the table, so an unknown tag such as "[:xyz]",
			// or one differing only in case such as "[:Happy]", is drawn as R.drawable.e1.
			int index = 0;
			// The bound 30 equals the length of both tables; entries added past 30 would be
			// unreachable unless this bound changes.
			for (int i = 0; i < 30; i++) {
				if (key.equals(expressionImgNames[i])) {
					index = i;
					break;
				}
			}
			// E.g. "[:laugh]" sits at index 15 and so takes expressionImgs[15], R.drawable.e16.
			int resId = expressionImgs[index];
			if (resId != 0) {
				imageSpan = new ImageSpan(context, resId);
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end, 0);
				if (end < spannableString.length()) {
					dealExpression(context, spannableString, patten, end);
				}
				break;
			}
		}
	}
	
	/**
	 * Like dealExpression, but each image is scaled to half its intrinsic size and aligned with
	 * the text bottom.
	 */
	public static void dealExpressionSmall(Context context, SpannableString spannableString,
			Pattern patten, int start) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		ImageSpan imageSpan;
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}
			int index = 0;
			for (int i = 0; i < 30; i++) {
				if (key.equals(expressionImgNames[i])) {
					index = i;
					break;
				}
			}
			int resId = expressionImgs[index];
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// E.g. a 64 by 48 drawable is shown at 32 by 24; integer division drops odd
				// remainders, so 45 becomes 22.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
				imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end, 0);
				if (end < spannableString.length()) {
					dealExpressionSmall(context, spannableString, patten, end);
				}
				break;
			}
		}
	}

	

	/**
	 * 把文字标记转换为表情
	 */
	public static SpannableString getIhomeEmotionString(Context context, String str) {
		// Two to twenty letters after "[:", matched ignoring case, e.g. "[:no]", "[:happy]" or
		// "[:coldsweat]".
		String zhengze = "\\[:[a-z]{2,20}\\]";
		return getExpressionString(context, str, zhengze);
	}
	/**
	 * Uses the half-size rendering when small is true, else behaves like the two-argument form.
	 */
	public static SpannableString getIhomeEmotionString(Context context, String str, boolean small) {
		// The 20-letter upper bound fits the longest name, "[:congratulationsgirl]", which has 19
		// letters.
		String zhengze = "\\[:[a-z]{2,20}\\]";
		if (small) {
			return getExpressionStringSmall(context, str, zhengze);
		}
		return getExpressionString(context, str, zhengze);
	}
	
	/**
	 * Wraps str and runs dealExpressionSmall from offset 0; any exception is dropped, leaving the
	 * spans set before it.
	 */
	public static SpannableString getExpressionStringSmall(Context context, String str,
			String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		// Ignoring case lets upper-case tags match here even though the table lookup compares
		// case-sensitively.
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);

		try {
			dealExpressionSmall(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {

		}
		return spannableString;
	}
	/**
	 * 添加表情
	 */
	public static SpannableString getExpressionString(Context context, String str,
			String zhengze) {
		// Full-size counterpart of getExpressionStringSmall; any match of zhengze that is not in
		// expressionImgNames is drawn as the first image.
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);

		try {
			dealExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {

		}
		return spannableString;
	}
}
