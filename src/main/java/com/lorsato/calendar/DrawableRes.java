/*
 * Holds int drawable resource IDs. CalendarView reads the two text-color IDs declared last,
 * passing them to getColorStateList for weekday and weekend-edge cells. Unlike the inline
 * constants above them, those two are blank finals assigned in the static block, so other classes
 * read them at run time rather than copying the value in at compile time.
 */
package com.lorsato.calendar;

public final class DrawableRes {
	public static final int ic_launcher = 2130837773;
	public static final int img_previous = 2130837864;
    public static final int img_previous_normal = 2130837865;
    public static final int img_previous_selected = 2130837866;
	public static final int img_next = 2130837861;
    public static final int img_next_normal = 2130837862;
    public static final int img_next_selected = 2130837863;
	public static final int cell_border_bg = 2130837645;
	public static final int cell_border_bg_current_selected = 2130837647;
	public static final int cell_border_bg_current = 2130837646;
	public static final int cell_border_bg_normal = 2130837648;
	public static final int cell_border_bg_selected = 2130837649;
    public static final int todaytitle_border_bg = 2130837906;
    public static final int todaytitle_border_bg_normal = 2130837907;
    public static final int todaytitle_border_bg_selected = 2130837908;
	public static final int month_border_bg_current = 2130837875;
	public static final int monthyeartitle_border_bg = 2130837876;
	public static final int weeknametitle_border_bg = 2130837912;
	public static final int weeknametitle_leftborder_bg = 2130837913;
	public static final int weeknametitle_rightborder_bg = 2130837914;
	public static final int ic_calendar_today = 2130837713;
    public static final int ic_calendar_today_normal = 2130837714;
    public static final int ic_calendar_today_selected = 2130837715;
    public static final int eventshow = 2130837684;
	public static final int triangle = 2130837909;
	public static final int button_gray_and_theme_text_color = 2130837629;
	public static final int button_white_and_black_text_color = 2130837635;
    public static final int button_red_and_black_text_color = 2130837631;
    /**
     * Assigned in the static block below, along with the next field.
     */
    public static final int button_red_and_white_text_color;
    public static final int button_black_and_white_text_color;
    static {
        button_red_and_white_text_color = 2130837632;
        button_black_and_white_text_color = 2130837615;
    }
}
