/*
 * Builds a CalendarView around a fixed starting month, with a callback that records every month
 * passed to changeDate. The test then slides right and left and reads that field. Month lengths
 * and a first weekday come from CalendarDateUtil directly.
 */
package com.pribeno.ihome.view.calendar;

import static org.junit.Assert.assertEquals;

import com.pribeno.ihome.view.calendar.doim.CustomDate;
import com.pribeno.ihome.view.calendar.util.CalendarDateUtil;
import com.pribeno.ihome.view.calendar.widget.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Month pages move across year ends, and month lengths follow the leap-year rule. */
@RunWith(RobolectricTestRunner.class)
public class CalendarMonthTest {
	private CustomDate shown;

	@Test
	public void swipesCrossYearEndsAndFebruaryFollowsTheLeapRule() {
		CalendarView view = new CalendarView(RuntimeEnvironment.getApplication(), new CalendarView.CallBack() {
			public void onMesureCellHeight(int cellSpace) {
			}

			public void clickDate(CustomDate date) {
			}

			public void initDate(CustomDate date) {
			}

			public void changeDate(CustomDate date) {
				shown = date;
			}
		}, new CustomDate(2026, 12, 16), 0, 5);
		assertEquals(12, shown.month);
		view.rightSilde();
		// Year and month are folded into year*100+month, so one assertion checks both.
		assertEquals(2027 * 100 + 1, shown.year * 100 + shown.month);
		view.leftSilde();
		// Two left slides from January of the next year land on November of the starting year.
		view.leftSilde();
		assertEquals(2026 * 100 + 11, shown.year * 100 + shown.month);
		assertEquals(29, CalendarDateUtil.getMonthDays(2024, 2));
		// 1900 is divisible by 100 but not by 400, so its February has 28 days; 2000 is divisible
		// by 400, so its February has 29.
		assertEquals(28, CalendarDateUtil.getMonthDays(1900, 2));
		assertEquals(29, CalendarDateUtil.getMonthDays(2000, 2));
		assertEquals(2, CalendarDateUtil.getFirstWeekDay(2026, 12));
	}
}
