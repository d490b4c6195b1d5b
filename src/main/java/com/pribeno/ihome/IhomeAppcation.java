/*
 * Application object that starts the chat SDK on launch, exposes itself through a static instance
 * and holds the signed-in user in static fields. It also offers a jump to the home screen, a
 * logout that clears the saved login, and a lazily built emoticon map.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.utils.EmotionUtil;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class IhomeAppcation extends Application {
	private static IhomeAppcation instance;
	public static Userinfo userinfo;
	public static User user;
	/**
	 * 每页表情个数，第NUM个位置为删除键（6页共30个表情）
	 */
	public static int NUM = 5;
	private Map<String, Integer> faceMap;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		EMChat.getInstance().init(this);
	}

	/**
	 * Null until onCreate has run.
	 */
	public static IhomeAppcation getInstance() {
		return instance;
	}

	/**
	 * 退到后台，返回到桌面
	 */
	public static void toBackground(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 退出登录：清除保存的用户，下次启动进入登录界面，并退出聊天
	 */
	public void logout() {
		// Chat logout goes first; both in-memory user references are then dropped so no screen
		// keeps the old session.
		EMChatManager.getInstance().logout();
		SharedPreferencesUtils.saveString(this, "userinfo", "");
		BaseActivity.user = null;
		userinfo = null;
	}

	/**
	 * 表情代码与图片的对应，按顺序
	 */
	public Map<String, Integer> getFaceMap() {
		// Built on the first call from the two EmotionUtil arrays, paired by index; LinkedHashMap
		// keeps that order, so iteration follows the arrays.
		if (faceMap == null) {
			faceMap = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < EmotionUtil.expressionImgNames.length; i++) {
				faceMap.put(EmotionUtil.expressionImgNames[i], EmotionUtil.expressionImgs[i]);
			}
		}
		return faceMap;
	}
}
