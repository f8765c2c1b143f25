/*
 * Static date helpers built on java.util.Calendar, the device's default time zone and the default
 * locale. They format and parse with patterns, compare dates, and count hours between instants.
 * They also read fields of a date or of now, and build dates for a time today, a day of a month,
 * or a month's first and last day. Each call makes its own Calendar or formatter, so calls share
 * no state. Month arguments and results follow Calendar, where January is 0.
 */
package com.lorsato.club.utility;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * DateHelper.
 *
 */
public final class DateHelper {
	
	/**
	 * FormatDate.
	 * @param pattern
	 * @param date
	 * @return
	 */
	public static final synchronized String formatDate(String pattern, Date date) {
		return DateFormat.format(pattern, date).toString();
	}
	public static final String format(String pattern, Date date) { return formatDate(pattern, date); }
	
	/**
	 * ParseDate.
	 * @param pattern
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static final synchronized Date parseDate(String pattern, String date) throws ParseException {
		// Parsing uses the default locale, so month or day names in the pattern must be in that
		// language; text that doesn't match throws ParseException.
		return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
	}
	
	/**
	 * parseMillis.
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws ParseException
	 */
	public static final synchronized long parseMillis(String startDate, String endDate) throws ParseException {
		
		Calendar cal = Calendar.getInstance();
				
		// Both strings must match yyyy-MM-dd'T'HH:mm:ss in the default time zone, or
		// ParseException reaches the caller.
		cal.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(startDate));				
		cal.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(endDate));
		return cal.getTimeInMillis();
	}
	public static final long toMillis(String startDate, String endDate) throws ParseException { return parseMillis(startDate, endDate); }
	
	/**
	 * IsNotBefore.
	 * @param firstDate
	 * @param secondDate
	 * @return
	 */
	public static final boolean isNotBefore(Date firstDate, Date secondDate) {
		// Equal dates count as not before. Since compareDates returns 0 when either date is null,
		// a null argument also gives true.
		return compareDates(firstDate, secondDate) > 0 || compareDates(firstDate, secondDate) == 0;
	}
	/**
	 * Gives exactly isNotBefore's result, so equal dates give true here too.
	 */
	public static final boolean isAfter(Date firstDate, Date secondDate) { return isNotBefore(firstDate, secondDate); }
	
	/**
	 * CompareDates.
	 * @param firstDate
	 * @param secondDate
	 * @return
	 */
	public static final int compareDates(Date firstDate, Date secondDate) {
		// Stays 0 when either date is null, so a null compares as equal.
		int result = 0;
		if (null != firstDate && null != secondDate) {
			result = firstDate.compareTo(secondDate);

			if (result > 0) {
				Log.d("Club", "FIRST DATE is after SECOND DATE");
			} else if (result < 0) {
				Log.d("Club", "FIRST DATE is before SECOND DATE");
			} else if (result == 0) {
				Log.d("Club", "FIRST DATE is equal to SECOND DATE");
			}
		}
		return result;
	}
	
	public static final synchronized long hoursBetween(long startMillis, long endMillis) {
		
		long diff = startMillis - endMillis;
		
		long hours = 0l;
		
		try {
			// Taking the absolute value makes the order of the two arguments irrelevant.
			diff = Math.abs(diff);
			
			// convert truncates toward zero, e.g. 5,400,000 ms (1.5 hours) gives 1.
			hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
			
			Log.i("TOGGLE", "TimeUnit HOURS = "+hours);
			
		} catch(Exception e) {
			e.printStackTrace();
			
			try {
				// Fallback computes the same truncated count by dividing by 3,600,000 ms per hour.
				hours = diff/(60 * 60 * 1000);
				
				Log.i("TOGGLE", "CUST HOURS = "+hours);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return hours;
	}
	
	/**
	 * GetDayOfMonth.
	 * @param date
	 * @return
	 */
	public static final synchronized int getDayOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * GetCurrentDayOfMonth.
	 * @return
	 */
	public static final synchronized int getCurrentDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * GetCurrentMonth.
	 * @return
	 */
	public static final synchronized int getCurrentMonth() {
		// Zero-based: January is 0 and December is 11.
		return Calendar.getInstance().get(Calendar.MONTH);
	}
	
	/**
	 * GetCurrentYear.
	 * @return
	 */
	public static final synchronized int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}	
	
	/**
	 * GetHour.
	 * @param date
	 * @return
	 */
	public static final synchronized int getHour(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * GetMinute.
	 * @param date
	 * @return
	 */
	public static final synchronized int getMinute(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MINUTE);
	}
	
	/**
	 * DateAtTime.
	 * @param hours
	 * @param minutes
	 * @return
	 */
	public static final Date dateAtTime(int hours, int minutes) {
		Calendar cal = Calendar.getInstance();
		// Keeps today's date and the current seconds and milliseconds. Calendar is lenient by
		// default, so hours 25 rolls over into 01 of the next day.
		cal.set(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.MINUTE, minutes);
		return cal.getTime();
	}
	public static final Date getTime(int hours, int minutes) { return dateAtTime(hours, minutes); }
	
	/**
	 * TodayMidnight.
	 * @return
	 */
	public static final Date todayMidnight() {
		// Start of the current day in the default time zone, with all time fields zeroed.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Now.
	 * @return
	 */
	public static final synchronized Date now() {
		return Calendar.getInstance().getTime();
	}
	public static final Date getCurrentDate() { return now(); }
	
	/**
	 * PreviousDay.
	 * @return
	 */
	public static final synchronized Date previousDay(Date d) {
		// Subtracts exactly 86,400,000 ms, which fits in an int, rather than one calendar day. On
		// a day with a daylight-saving change, the local clock time of the result moves by an
		// hour.
		return new Date(d.getTime() - 1 * 24 * 60 * 60 * 1000);
	}
		
	/**
	 * FirstDayOfCurrentMonth.
	 * @return
	 */
	public static final synchronized Date firstDayOfCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		// Only the day changes; the time of day stays at the moment of the call.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}
	
	/**
	 * FirstDayOf.
	 * @param day
	 * @param month
	 * @param year
	 * @return
	 */
	public static final synchronized Date firstDayOf(int day, int month, int year) {
		Calendar cal = Calendar.getInstance();
		// The next line overwrites the day argument, so only month and year pick the result, and
		// the time of day stays the current one.
		cal.set(year, month, day);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}
	
	/**
	 * LastDayOfCurrentMonth.
	 * @return
	 */
	public static final synchronized Date lastDayOfCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}
	
	/**
	 * LastDayOf.
	 * @param day
	 * @param month
	 * @param year
	 * @return
	 */
	public static final synchronized Date lastDayOf(int day, int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		// getActualMaximum gives the length of that month, e.g. 29 for February in a leap year.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}
	
	/**
	 * DateOf.
	 * @param day
	 * @param month
	 * @param year
	 * @return
	 */
	public static final synchronized Date dateOf(int day, int month, int year) {
		Calendar cal = Calendar.getInstance();
		// Month is zero-based, so dateOf(15, 0, y) is 15 January of year y at the current time of
		// day.
		cal.set(year, month, day);
		return cal.getTime();
	}
}
