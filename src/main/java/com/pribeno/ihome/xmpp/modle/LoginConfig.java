/*
 * Holds the login form's choices: credentials and the remember, auto-login and novisible flags.
 * The class defines only setters.
 */
package com.pribeno.ihome.xmpp.modle;

/**
 * 登录配置
 */
public class LoginConfig {
	private String username;
	private String password;
	private boolean remember;
	private boolean autoLogin;
	private boolean novisible;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setNovisible(boolean novisible) {
		this.novisible = novisible;
	}
}
