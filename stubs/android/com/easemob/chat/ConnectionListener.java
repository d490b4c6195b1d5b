/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob.chat;

public interface ConnectionListener {
	void onConnected();

	void onDisConnected(String errorString);

	void onReConnected();

	void onReConnecting();

	void onConnecting(String progress);
}
