/*
 * Holds the signed-in user's uid, user name and session id, with a getter for each.
 */
package com.pribeno.ihome.bean;

/**
 * 登录用户，由登录返回的json解析（保存在配置userinfo中）
 */
public class User {
	public String uid;
	public String username;
	public String sessionid;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getSessionid() {
		return sessionid;
	}
}
