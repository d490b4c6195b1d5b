package com.pribeno.ihome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.pribeno.ihome.engine.impl.UserEngineImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import campus.CampusServer;

/**
 * The stand-in campus server for the tests: started once, with fresh data for each test, and the JVM's proxy
 * setting pointed at it; plus the wait that lets background work and the main looper run.
 */
public final class Campus {
	private static CampusServer server;

	public static CampusServer fresh() {
		if (server == null) {
			server = CampusServer.start(0);
		}
		proxyTo(server.getPort());
		settle();
		server.reset();
		return server;
	}

	/** Lets the AsyncTasks an earlier test queued (they run one at a time) finish against its data. */
	private static void settle() {
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		try {
			assertTrue(drained.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Logs the seeded user in through the engine, which stores the reply as the app's user. */
	public static void login(Context context) {
		assertTrue(new UserEngineImpl().login(context, "demo_user", "ihome123") == 200);
	}

	/** Runs the main looper until the condition holds (at most 10 s), while background threads go on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
