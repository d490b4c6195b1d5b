/*
 * Shared helpers for the Robolectric tests. One CampusServer is started lazily and reused across
 * tests, and each test calls fresh() to reset its data and send plain HTTP through it by way of
 * the JVM-wide proxy properties. settle() and waitFor() drive the two places app work runs, the
 * AsyncTask serial executor and the Robolectric main looper, so tests can assert once background
 * work has landed. The rest are screen steps (typing, clicking, dragging, reading text, opening
 * activities), gallery answers served through registered content providers, and ZXing decoding of
 * QR pictures.
 */
package com.pribeno.ihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.impl.UserEngineImpl;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import campus.CampusServer;

/**
 * The stand-in campus server for the tests: started once, with fresh data for each test, and the JVM's proxy
 * setting pointed at it; plus the wait that lets background work and the main looper run, and the screen steps
 * the tests share.
 */
public final class Campus {
	/**
	 * Held for the whole JVM, so every test class shares one server and fresh() only resets its
	 * data.
	 */
	private static CampusServer server;

	/**
	 * The order matters. The proxy is pointed back first because an earlier test may have called
	 * serverDown(). Queued background work is then drained, so it cannot write into the data after
	 * reset() clears it.
	 */
	public static CampusServer fresh() {
		if (server == null) {
			// Port 0 lets the OS pick a free port, which getPort() reports for the proxy.
			server = CampusServer.start(0);
		}
		proxyTo(server.getPort());
		settle();
		server.reset();
		return server;
	}

	/** Lets the AsyncTasks queued so far (they run one at a time) finish, then runs the main looper. */
	public static void settle() {
		CountDownLatch drained = new CountDownLatch(1);
		// A task on SERIAL_EXECUTOR runs only after every task queued before it, so this countDown
		// marks that the queue, as it stood at this call, has drained.
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		try {
			// Fails the test instead of hanging when a queued task blocks for more than 10
			// seconds.
			assertTrue(drained.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Idling after the drain lets the main-thread callbacks posted by those tasks run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void proxyTo(int port) {
		// These properties are read for every later plain-http connection in this JVM, not only
		// the app's.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A port nothing listens on. */
	static int deadPort() throws IOException {
		// Binding port 0 takes a free port, and closing the socket leaves it with no listener, so
		// connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Points the proxy at a port nothing listens on. */
	public static void serverDown() throws IOException {
		proxyTo(deadPort());
	}

	/** Logs the seeded user in through the engine, which stores the reply as the app's user; gives that user. */
	public static User login(Context context) {
		// The engine must return 200. Its reply is then read back from the userinfo preference as
		// JSON.
		assertTrue(new UserEngineImpl().login(context, "demo_user", "ihome123") == 200);
		return GsonUtils.json2bean(SharedPreferencesUtils.getString(context, "userinfo", ""), User.class);
	}

	/** Runs the main looper until the condition holds (at most 10 s), while background threads go on. */
	public static void waitFor(BooleanSupplier condition) {
		// The condition is checked after each idle, so a condition that already holds returns
		// without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition, so a condition met on the last
			// pass still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The pause gives background threads time to post work before the next idle runs
				// it.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitToast(String expected) {
		// Only the latest toast is compared, so a matching toast that a later one replaced does
		// not count.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A finger put down at (x, y), moved by (dx, dy) each 10 ms, lifted after the given steps. */
	public static void drag(View view, float x, float y, float dx, float dy, int steps) {
		// All events share down time t, and event times step by 10 ms. With steps=12 and dy=40,
		// DOWN is at y, MOVEs follow and UP is at y+480 at t+120. With steps=1 and zero deltas,
		// the drag is a plain tap.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= steps; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x + i * dx, y + i * dy, 0);
			view.dispatchTouchEvent(e);
			// Events from obtain() are pooled and are returned after dispatch.
			e.recycle();
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Row view of a list item as the list draws it (header rows count in the position). */
	public static View row(AbsListView list, int position) {
		// With no convertView, the adapter builds a fresh row from its current data even if the
		// list has not laid out again.
		return list.getAdapter().getView(position, null, list);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// buildActivity would accept any intent, so this check first proves that the intent the
		// app fired targets the expected class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** What a gallery answers: the picture, written to the file as PNG. */
	public static Intent gallery(File file, Bitmap picture) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.fromFile(file));
	}

	/** What a gallery answers for an item whose provider's query gives the column and the row (none if not given). */
	public static Intent gallery(String column, Object... row) {
		MatrixCursor answer = new MatrixCursor(new String[] { column });
		// With no row, the cursor has the column but zero rows, which covers a provider that finds
		// nothing.
		if (row.length > 0) {
			answer.addRow(row);
		}
		provider("gallery.example", answer);
		// The URI uses the authority just registered, so the app's resolver query reaches this
		// provider.
		return new Intent().setData(Uri.parse("content://gallery.example/images/1"));
	}

	/** A content provider whose queries give the answer and whose calls (such as the media store's scan) an empty bundle. */
	public static void provider(String authority, Cursor answer) {
		ContentProvider provider = new ContentProvider() {
			public boolean onCreate() { return true; }
			// Every query gets the same cursor object, whatever the URI, projection or selection.
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return answer; }
			public Bundle call(String m, String a, Bundle e) { return new Bundle(); }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		// attachInfo gives the provider the application context and its authority before the
		// resolver is told about it.
		provider.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(authority, provider);
	}

	/** The text of the QR code in the picture. */
	public static String decode(Bitmap b) throws Exception {
		int[] px = new int[b.getWidth() * b.getHeight()];
		// Copies the pixels row by row, with the stride equal to the width, into one ARGB array as
		// RGBLuminanceSource expects. QRCodeReader.decode throws when no code is found.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}
}
