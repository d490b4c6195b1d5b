/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
