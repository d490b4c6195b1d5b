/*
 * Static date arithmetic for the month grid. CalendarView asks for today, a month's length and its
 * first weekday to place each day cell, and uses addMonth to turn a page offset into a month.
 */
package com.pribeno.ihome.view.calendar.util;

import com.pribeno.ihome.view.calendar.doim.CustomDate;

import java.util.Calendar;

/**
 * 日历的日期计算，月份从1开始
 */
public class CalendarDateUtil {
	public static String[] weekName = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 今天是星期几，1为周日
	 */
	public static int getWeekDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	public static CustomDate getToday() {
		Calendar c = Calendar.getInstance();
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	public static int getMonthDays(int year, int month) {
		int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. Only February
		// takes the extra day. Any other month reads the table, so month must be 1..12.
		if (month == 2 && (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)) {
			return 29;
		}
		return days[month - 1];
	}

	/**
	 * 当月1号在第几列，0为周日
	 */
	public static int getFirstWeekDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields, so only the date set below decides the weekday.
		c.clear();
		c.set(year, month - 1, 1);
		// DAY_OF_WEEK runs 1 (Sunday) to 7. Subtracting 1 gives the grid column 0..6, with Sunday
		// in column 0, matching weekName.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 前后移动n个月，返回那个月的1号
	 */
	public static CustomDate addMonth(CustomDate date, int n) {
		// The date becomes a month count from year 0, is shifted by n, and is split back. Example:
		// year 10, month 12, n=1 gives m=10*12+11+1=132, so year 132/12=11 and month 132%12+1=1.
		// The day is always reset to 1.
		int m = date.year * 12 + date.month - 1 + n;
		return new CustomDate(m / 12, m % 12 + 1, 1);
	}
}
