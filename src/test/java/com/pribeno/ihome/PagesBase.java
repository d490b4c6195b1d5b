/*
 * Base for the page tests: before each test it resets the Campus server, logs in and resets two
 * static flags. Tests then build the main screen with main(), open pages with menu(), and pick up
 * started screens with next(). The static helpers read text, reach the list inside a
 * PullToRefreshListView and tap list rows.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.row;
import static com.pribeno.ihome.Campus.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.GlobalParams;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;

/** Shared steps of the people and campus page tests: the logged-in main screen, menu taps, started screens. */
public abstract class PagesBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set from Campus.fresh() for each test; subclasses put data into it and read its port.
	 */
	protected CampusServer server;
	protected MainActivity main;

	@Before
	public void freshLogin() {
		server = Campus.fresh();
		Campus.login(app);
		// These are static, so without this they would carry over from an earlier test.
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
		// Reads starts from the application rather than from one activity, so a screen started
		// from any open activity is found; peek waits without taking it, then get takes it.
		Campus.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	protected static void waitText(View root, int id, String expected) {
		Campus.waitFor(() -> expected.equals(text(root, id)));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list inside one of the app's pull-to-refresh lists. */
	protected static ListView list(View root, int id) {
		// Assumes the view with this id is a PullToRefreshListView.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	protected static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	protected static void tap(AbsListView list, int position) {
		// The row's view is passed along with the position, and the position is used as the id as
		// well.
		list.performItemClick(row(list, position), position, position);
	}
}
