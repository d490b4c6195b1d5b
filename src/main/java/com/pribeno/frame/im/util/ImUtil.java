/*
 * Logs the current user into the chat server with the static imUsername and imPassword, which are
 * read at call time and so must be set before imLogin. If login fails, the account is created on a
 * background thread and login is tried once more through imLogin2, which does not register again
 * on failure. A successful login sets imLoginSuccess and asks MainActivity, if it exists, to set
 * up chat. updateNick checks that flag.
 */
package com.pribeno.frame.im.util;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.MainActivity;

public class ImUtil {
	
	public static final long vibrator_mills=400l;
	
	public static String imUsername = "";
	public static String imPassword = "IM_PASSWORD_PLACEHOLDER";
	public static boolean imLoginSuccess=false;
	/*
	 * 环信登陆，失败时先注册
	 */
	public static void imLogin() {
		System.out.println("环信登陆："+imUsername);
		EMChatManager.getInstance().login(imUsername, imPassword, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						imLoginSuccess = true;
						System.out.println(imUsername+"登陆环信聊天服务器成功");
						if(MainActivity.instance!=null)
							MainActivity.instance.initIm();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						System.out.println(imUsername+"登陆环信聊天服务器失败！code:"+code);
						// Registers with the same credentials. The register path calls imLogin2
						// rather than imLogin, so a second failure ends here instead of looping.
						imRegister(imUsername, imPassword);
					}
				});
	}
	/*
	 * 环信登陆2 不再重复注册
	 */
	private static void imLogin2() {
		// Same as imLogin except that onError only logs.
		EMChatManager.getInstance().login(imUsername, imPassword, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						imLoginSuccess = true;
						System.out.println(imUsername+"登陆环信聊天服务器成功");
						if(MainActivity.instance!=null)
							MainActivity.instance.initIm();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						System.out.println(imUsername+"登陆环信聊天服务器失败！code:"+code);
					}
				});
	}
	
	/**
	 * 更新用户环信昵称
	 */
	public static void updateNick(){
		// Skipped unless a login succeeded and user info is loaded. The nick update then runs on
		// its own thread, so the caller does not wait for it.
		if(imLoginSuccess&&IhomeAppcation.userinfo!=null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(IhomeAppcation.userinfo.user_name);
					System.out.println("更新昵称 完成:"+updatenick+IhomeAppcation.userinfo.user_name);
					
				}
			}).start();
		}
	}
	
	/*
	 * 环信注册
	 */
	private static void imRegister(final String imUsername, final String imPassword) {
		// The parameters shadow the static fields. From imLogin they carry the same values.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception from account creation skips the second login. The message text is
				// checked for network or "conflict" substrings only to choose which line to log.
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(imUsername,imPassword);
					System.out.println("环信注册成功");
					imLogin2();
				} catch (final Exception e) {
					if (e != null && e.getMessage() != null) {
						String errorMsg = e.getMessage();
						if (errorMsg
								.indexOf("EMNetworkUnconnectedException") != -1) {
							System.out.println("环信注册失败：网络异常，请检查网络！");
						} else if (errorMsg.indexOf("conflict") != -1) {
							System.out.println("环信注册失败：用户已存在！");
						} else {
							System.out.println("环信注册失败！");
						}
					} else {// 注册失败
						System.out.println("环信注册失败: 未知异常");
					}
				}

			}
		}).start();
	}
}
