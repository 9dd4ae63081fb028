package com.telvivex.androidtv.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the host-star cache expiry (HostStarTableManager.insert).
 */
public class DateUtil {

	/**
	 * 00:00 on the Sunday that starts the date's week (weeks run Sunday to Saturday), so that
	 * eight days later is the next Monday 00:00, when the week stars change.
	 */
	public static Date getFirstDayOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from Sunday = 1, so the shift is 0 to -6 days. A Wednesday (4) moves
		// back 3 days.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		// Time is cleared after the day shift, so the result is the start of that Sunday in the
		// default time zone.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 00:00 on day 1 of the date's month plus monthOffset (1 = next month).
	 */
	public static Date getFirstDayOfMonth(Date date, int monthOffset) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Day 1 is set, so the result is always the 1st; a negative monthOffset goes back.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, monthOffset);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * e.g. 2014-03-02
	 */
	public static String formatToYYYYMMDD(Date date) {
		// A new formatter on each call, because SimpleDateFormat instances must not be shared
		// across threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
