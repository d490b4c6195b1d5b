/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class EMChat {
	private static final EMChat instance = new EMChat();
	static Context appContext;
	static Handler mainHandler;

	public static EMChat getInstance() {
		return instance;
	}

	/** Keeps the application context; new-message broadcasts are sent through it on the main thread. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
	}
}
