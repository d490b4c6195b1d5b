/* Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib) written for this app from its callers. Not the real library. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Menu (behind) and content (above) both fill the view; the menu shows by shifting the content
// aside by the menu width (view width minus the behind offset).
public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindOffset;
	private Drawable shadow;
	private int shadowWidth;
	private boolean menuShowing;
	private final int touchSlop;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	/**
	 * The content jumps to its new place at once; the real SlidingMenu animates showMenu,
	 * showContent and toggle by default.
	 */
	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		placeContent();
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.INVISIBLE);
		placeContent();
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void placeContent() {
		int shift = menuShowing ? menuWidth() : 0;
		above.setTranslationX(mode == LEFT ? shift : -shift);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t, bw = behind.getMeasuredWidth();
		above.layout(0, 0, w, h);
		if (mode == LEFT)
			behind.layout(0, 0, bw, h);
		else
			behind.layout(w - bw, 0, w, h);
		placeContent();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow == null || !menuShowing)
			return;
		int edge = (int) (mode == LEFT ? above.getTranslationX() : getWidth() + above.getTranslationX());
		if (mode == LEFT)
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
		else
			shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
		shadow.draw(canvas);
	}

	private boolean onContent(float x) {
		return mode == LEFT ? x >= above.getTranslationX() : x <= getWidth() + above.getTranslationX();
	}

	// distance moved towards opening the menu
	private float openDistance(MotionEvent ev) {
		return mode == LEFT ? ev.getX() - downX : downX - ev.getX();
	}

	private boolean isOpenSwipe(MotionEvent ev) {
		float d = openDistance(ev);
		return !menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN && d > touchSlop && d > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// while the menu shows, a touch on the content closes it
			return menuShowing && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			return isOpenSwipe(ev);
		}
		return false;
	}

	/**
	 * The content never follows the finger here; a swipe only opens the menu on ACTION_UP, whereas
	 * the real library drags the content along with the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (menuShowing) {
				if (onContent(downX))
					showContent();
			} else if (isOpenSwipe(ev)) {
				showMenu();
			}
			return true;
		}
		return true;
	}
}
