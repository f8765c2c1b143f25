/*
 * Holds int color resource IDs. CalendarView reads only celltext_color_gray, through getColor.
 * That field is a blank final assigned in the static initializer, so it is not a compile-time
 * constant and other classes read it at run time instead of copying it in.
 */
package com.lorsato.calendar;

public final class ColorRes {
	public static final int celltext_color_gray;
	public static final int daynametext_color_black = 2131099648;
	public static final int eventtext_color = 2131099650;
	public static final int black = 2131099651;
	public static final int gray = 2131099652;
	public static final int white = 2131099653;
	public static final int red = 2131099654;
	public static final int selected_startcolor = 2131099655;
	public static final int selected_centercolor = 2131099656;
	public static final int selected_endcolor = 2131099657;
	public static final int selected_strokecolor = 2131099658;
	public static final int normal_solidcolor = 2131099659;
	public static final int normal_strokecolor = 2131099660;
	public static final int theme_color = 2131099661;
	public static final int theme_color_trans = 2131099662;

	static {
		celltext_color_gray = 2131099649;
	}
}
