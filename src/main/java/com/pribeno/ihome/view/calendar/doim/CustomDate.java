/*
 * Holds one calendar day as mutable public fields. CalendarView keeps the instance it is given and
 * rewrites it in place when the month moves.
 */
package com.pribeno.ihome.view.calendar.doim;

import java.io.Serializable;

/**
 * 日历中的一天，月份从1开始
 */
public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
