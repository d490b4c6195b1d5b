package com.pribeno.ihome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.GlobalParams;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import campus.CampusServer;

/** Shared steps of the people and campus page tests: the logged-in main screen, menu taps, started screens. */
public abstract class PagesBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected CampusServer server;
	protected MainActivity main;

	@Before
	public void freshLogin() {
		server = Campus.fresh();
		Campus.login(app);
		BaseActivity.user = null;
		GlobalParams.isUpdate = true;
	}

	protected void main() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a side menu entry and returns the page shown in the centre. */
	protected View menu(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.findViewById(R.id.center_fl);
	}

	/** The next screen the app asked to start. */
	protected Intent next() {
		Campus.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app, type));
	}

	protected static void serverDown() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			Campus.proxyTo(s.getLocalPort());
		}
	}

	/** Gives background work that could still answer half a second, then runs the main looper. */
	protected static void settle() throws InterruptedException {
		Thread.sleep(500);
		Campus.waitFor(() -> true);
	}

	/** A finger put down at (x, y), moved by (dx, dy) each 10 ms, lifted after the given steps. */
	protected static void drag(View view, float x, float y, float dx, float dy, int steps) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= steps; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x + i * dx, y + i * dy, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void waitText(View root, int id, String expected) {
		Campus.waitFor(() -> expected.equals(text(root, id)));
	}

	protected static void waitToast(String expected) {
		Campus.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list inside one of the app's pull-to-refresh lists. */
	protected static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	protected static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** Row view of a list item as the list draws it (header rows count in the position). */
	protected static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void tap(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}
}
