package com.pribeno.ihome.utils;

import android.os.AsyncTask;

import com.pribeno.ihome.IhomeAppcation;

public abstract class HttpTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * Executes the task only when a network is available; otherwise shows the
	 * no-network prompt and returns null.
	 */
	public final AsyncTask<Params, Progress, Result> executeProxy(Params... params) {
		AsyncTask<Params, Progress, Result> asyncTask = null;
		// Checked with the application instance. When offline, the task never starts and null is
		// returned, so callers must check the result. AsyncTask.execute still applies otherwise,
		// so a task instance can run only once.
		if (!NetUtil.CheckNetWork(IhomeAppcation.getInstance())) {
			PromptManager.showNoNetWork(IhomeAppcation.getInstance());
		} else
			asyncTask = super.execute(params);

		return asyncTask;
	}
}
