/*
 * ListView that turns a mostly horizontal swipe over a row into a delete callback for the row
 * recorded at touch down; all other gestures reach ListView as usual.
 */
package com.pribeno.ihome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 横向滑动某一行即删除该行的ListView
 */
public class MyDeleteListView extends ListView {
	private OnDeleteCallback onDeleteCallback;
	private float downX, downY;
	private int downPosition;
	private float swipeDistance;

	public interface OnDeleteCallback {
		void onDelete(AdapterView<?> parent, int position);
	}

	public MyDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80 dp in pixels; on a density 2 screen this is 160 px.
		swipeDistance = 80 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnItemDeleteCallback(OnDeleteCallback onDeleteCallback) {
		this.onDeleteCallback = onDeleteCallback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Horizontal travel must exceed the threshold and twice the vertical travel; e.g. at
			// density 2, dx 200 with dy 90 deletes, but dy 110 does not.
			if (onDeleteCallback != null && downPosition != INVALID_POSITION
					&& dx > swipeDistance && dx > 2 * dy) {
				// 滑动不算点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				onDeleteCallback.onDelete(this, downPosition);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
