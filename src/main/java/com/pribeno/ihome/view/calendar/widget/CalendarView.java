/*
 * Draws one month page: a weekday header and a 6×7 grid. Today is filled with a circle and days
 * with events get a dot. Several instances sit in a looping ViewPager and share one CustomDate.
 * Each page works out its own month from how far it sits from the pager's current item. A swipe
 * shifts the shared date and redraws every sibling. Taps inside the touch slop are mapped back to
 * a day and reported through CallBack, and onSizeChanged reports the cell size.
 */
package com.pribeno.ihome.view.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pribeno.ihome.bean.CalendarBean;
import com.pribeno.ihome.view.calendar.doim.CustomDate;
import com.pribeno.ihome.view.calendar.util.CalendarDateUtil;

import java.util.List;

/**
 * 一个月的日历页：星期表头加6行7列的日期格，今天和有事件的日子有标记
 */
public class CalendarView extends View {
	private CallBack mCallBack;
	private CustomDate mShowDate;// 同组各页共用：选中页的月份
	/**
	 * This page's slot among the mCount views the pager cycles through. It is compared with the
	 * pager's current item modulo mCount.
	 */
	private int mIndex;
	private int mCount;
	private List<CalendarBean> mEventList;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCellSpace;
	private int mHeaderHeight;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public interface CallBack {
		void onMesureCellHeight(int cellSpace);

		void clickDate(CustomDate date);

		void initDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	public CalendarView(Context context, CallBack callBack, CustomDate showDate,
			int index, int count) {
		super(context);
		mCallBack = callBack;
		mShowDate = showDate;
		mIndex = index;
		mCount = count;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Reports today first and then a copy of the shown date, so the listener never holds the
		// shared instance.
		mCallBack.initDate(CalendarDateUtil.getToday());
		mCallBack.changeDate(new CustomDate(showDate.year, showDate.month, showDate.day));
	}

	/**
	 * 本页显示的月份：在ViewPager里按与选中页的距离推算
	 */
	private CustomDate getViewMonth() {
		// Outside a ViewPager the offset stays 0 and the page shows mShowDate itself.
		int offset = 0;
		if (getParent() instanceof ViewPager) {
			int current = ((ViewPager) getParent()).getCurrentItem() % mCount;
			// The offset is wrapped into the nearer direction. Example with mCount=3: mIndex=0,
			// current=2 gives (0-2+3)%3=1, so next month. mIndex=2, current=0 gives 2, which is
			// more than 3/2=1, so it becomes -1, the previous month.
			offset = (mIndex - current + mCount) % mCount;
			if (offset > mCount / 2) {
				offset -= mCount;
			}
		}
		return CalendarDateUtil.addMonth(mShowDate, offset);
	}

	public void leftSilde() {
		moveMonth(-1);
	}

	public void rightSilde() {
		moveMonth(1);
	}

	private void moveMonth(int n) {
		// The shared mShowDate is overwritten field by field rather than replaced. Every page
		// built with the same object then sees the new month on its next draw.
		CustomDate date = CalendarDateUtil.addMonth(mShowDate, n);
		mShowDate.year = date.year;
		mShowDate.month = date.month;
		mShowDate.day = date.day;
		mCallBack.changeDate(date);
		// All children of the parent are invalidated, because each page's month depends on the
		// shared date.
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				parent.getChildAt(i).invalidate();
			}
		} else {
			invalidate();
		}
	}

	public void update() {
		invalidate();
	}

	public void update(List<CalendarBean> list) {
		mEventList = list;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cell size comes from width only. The header is half a cell, and the six rows split
		// whatever height is left.
		mCellSpace = w / 7;
		mHeaderHeight = mCellSpace / 2;
		mCallBack.onMesureCellHeight(mCellSpace);
		// 回调改了别的控件的高度，布局完再重新布局一次
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CustomDate month = getViewMonth();
		CustomDate today = CalendarDateUtil.getToday();
		int first = CalendarDateUtil.getFirstWeekDay(month.year, month.month);
		int days = CalendarDateUtil.getMonthDays(month.year, month.month);
		float cellWidth = getWidth() / 7f;
		// Six rows fit any month. Example: 31 days starting in column 6 end at cell 36, which is
		// row 5.
		float rowHeight = (getHeight() - mHeaderHeight) / 6f;
		float radius = Math.min(cellWidth, rowHeight) * 0.4f;

		mPaint.setColor(0xFF888888);
		mPaint.setTextSize(mHeaderHeight * 0.5f);
		for (int i = 0; i < 7; i++) {
			drawCenterText(canvas, CalendarDateUtil.weekName[i],
					cellWidth * (i + 0.5f), mHeaderHeight / 2f);
		}

		// Sized 32, so day numbers 1..31 index it directly. Events from other months are ignored.
		boolean[] hasEvent = new boolean[32];
		if (mEventList != null) {
			for (CalendarBean c : mEventList) {
				if (c.date.year == month.year && c.date.month == month.month) {
					hasEvent[c.date.day] = true;
				}
			}
		}
		mPaint.setTextSize(radius * 0.8f);
		for (int day = 1; day <= days; day++) {
			// The grid position is the first-day column plus day-1. Example: first=3 puts day 1 at
			// cell 3 (row 0, column 3) and day 5 at cell 7 (row 1, column 0).
			int cell = first + day - 1;
			float x = cellWidth * (cell % 7 + 0.5f);
			float y = mHeaderHeight + rowHeight * (cell / 7 + 0.5f);
			boolean isToday = month.year == today.year
					&& month.month == today.month && day == today.day;
			if (isToday) {
				mPaint.setColor(0xFF1E6FBA);
				canvas.drawCircle(x, y, radius, mPaint);
			}
			// The colour is set again after the today circle, so the number shows white on blue
			// and dark grey elsewhere.
			mPaint.setColor(isToday ? 0xFFFFFFFF : 0xFF333333);
			drawCenterText(canvas, String.valueOf(day), x, y);
			if (hasEvent[day]) {
				// The event dot sits below the number, and it is white on today's blue circle.
				mPaint.setColor(isToday ? 0xFFFFFFFF : 0xFFFF8800);
				canvas.drawCircle(x, y + radius * 0.65f, radius * 0.12f, mPaint);
			}
		}
	}

	private void drawCenterText(Canvas canvas, String text, float x, float y) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Shifting the baseline down by half of ascent+descent centres the glyphs vertically on y
		// instead of sitting them on it.
		canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event, so this view keeps getting the gesture through ACTION_UP.
		// It counts as a tap only if the finger moved less than the touch slop on both axes.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) < mTouchSlop
					&& Math.abs(event.getY() - mDownY) < mTouchSlop) {
				clickCell(event.getX(), event.getY());
			}
			break;
		}
		return true;
	}

	private void clickCell(float x, float y) {
		if (y < mHeaderHeight) {
			return;
		}
		// This reverses onDraw's layout. Column is clamped to 6 for a touch at the right edge.
		// Example: first=3, row 1, column 0 gives day 7+0-3+1=5. Cells before day 1 or after the
		// last day give out-of-range numbers and are ignored.
		int col = Math.min((int) (x * 7 / getWidth()), 6);
		int row = (int) ((y - mHeaderHeight) * 6 / (getHeight() - mHeaderHeight));
		CustomDate month = getViewMonth();
		int day = row * 7 + col - CalendarDateUtil.getFirstWeekDay(month.year, month.month) + 1;
		if (day >= 1 && day <= CalendarDateUtil.getMonthDays(month.year, month.month)) {
			mCallBack.clickDate(new CustomDate(month.year, month.month, day));
		}
	}
}
