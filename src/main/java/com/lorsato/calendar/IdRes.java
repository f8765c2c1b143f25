/*
 * Holds int view IDs that CalendarView and CalendarCell pass to findViewById and compare with
 * v.getId() in their click handlers, so they must match the IDs in the inflated layouts.
 */
package com.lorsato.calendar;

public final class IdRes {
	public static final int llay_calendarContainer = 2131427474;
	public static final int llay_progressContainer = 2131427473;
	public static final int txt_month = 2131427476;
	public static final int txt_year = 2131427477;
	public static final int txt_todaydate = 2131427492;
	public static final int img_previous = 2131427475;
	public static final int img_next = 2131427478;
	public static final int txt_weekday1 = 2131427479;
	public static final int txt_weekday2 = 2131427480;
	public static final int txt_weekday3 = 2131427481;
	public static final int txt_weekday4 = 2131427482;
	public static final int txt_weekday5 = 2131427483;
	public static final int txt_weekday6 = 2131427484;
	public static final int txt_weekday7 = 2131427485;
	/**
	 * row0 through row5 appear in CalendarView.rowIds in this order, so each one's position there
	 * is its grid row.
	 */
	public static final int row0 = 2131427486;
    public static final int row1 = 2131427487;
	public static final int row2 = 2131427488;
	public static final int row3 = 2131427489;
	public static final int row4 = 2131427490;
	public static final int row5 = 2131427491;
	public static final int txt_cell = 2131427494;
	/**
	 * CalendarCell registers its click listener on this view and checks this ID in onClick.
	 */
	public static final int rlay_cell = 2131427493;
	public static final int img_today = 2131427496;
	public static final int event_total = 2131427495;
}
