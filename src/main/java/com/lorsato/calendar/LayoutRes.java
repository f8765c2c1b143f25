/*
 * Holds the two layout IDs that CalendarView and CalendarCell inflate.
 */
package com.lorsato.calendar;

public final class LayoutRes {
    public static final int calendarview = 2130903076;
    public static final int cellview = 2130903077;
}
