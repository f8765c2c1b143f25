package com.lorsato.calendar;

/**
 * Callbacks from CalendarView. In the month callbacks, day is the weekday of the 1st and month is
 * zero-based.
 */
public interface OnCalendarViewListener {
	/**
	 * Called for each day cell clicked in Calendar
	 */
	void onCellClicked(CalendarCell calendarCell);
	/**
	 * Called when Previous is clicked on Calendar
	 */
	void onPreviousMonth(int day, int month, int year);
	/**
	 * Called when Next is clicked on Calendar
	 */
	void onNextMonth(int day, int month, int year);
	/**
	 * Called when Today is clicked on Calendar
	 */
	void onMonthReset(int day, int month, int year);
}
