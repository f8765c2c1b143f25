/*
 * Shows a 6×7 month grid of CalendarCell objects under a month/year header, and can swap the grid
 * for a progress panel. The constructor inflates the layout and starts with the progress panel
 * showing. initialize(typeface, events) must run once before any other public method: it wires the
 * clicks, builds the cells, sets the current month and fills the days. The previous, next and
 * today actions only move the MonthDisplayHelper and notify the listener; the grid is redrawn only
 * when updateDays runs, with a SparseArray mapping day of month to event count.
 */
package com.lorsato.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class CalendarView extends LinearLayout implements View.OnClickListener {
	/**
	 * Tracks which panel is visible; switchCalendarView compares against it to skip redundant
	 * switches.
	 */
	private boolean calendarShown;

	private OnCalendarViewListener listener = null;

	/**
	 * Matches MonthDisplayHelper's grid, whose getDayAt takes rows 0-5 and columns 0-6.
	 */
	private CalendarCell[][] cells = new CalendarCell[6][7];
	/**
	 * Index i here is grid row i; initCells adds row i's seven cells to the view with rowIds[i].
	 */
	private int rowIds[] = { IdRes.row0, IdRes.row1, IdRes.row2, IdRes.row3,
			IdRes.row4, IdRes.row5 };
	private LinearLayout[] rowViews = new LinearLayout[rowIds.length];
	/**
	 * Set only by initCurrentMonth and setTimeInMillis, so it is null until initialize; navigation
	 * never updates it.
	 */
	private Calendar date = null;
	/**
	 * Decides the month being shown; next and previous step it, while showToday and
	 * setTimeInMillis replace it.
	 */
	private MonthDisplayHelper monthHelper = null;
	private View rootView = null;
	private ImageView previousButton = null;
	private ImageView nextButton = null;
	private LinearLayout progressContainer = null;
	private LinearLayout calendarContainer = null;
	private TextView monthText = null;
	private TextView yearText = null;
	private TextView todayText = null;

	private TextView weekdayLabel1 = null;
	private TextView weekdayLabel2 = null;
	private TextView weekdayLabel3 = null;
	private TextView weekdayLabel4 = null;
	private TextView weekdayLabel5 = null;
	private TextView weekdayLabel6 = null;
	private TextView weekdayLabel7 = null;

	/**
	 * One-shot flag: initViews sets it and the first initialize clears it, so later initialize
	 * calls return at once.
	 */
	private boolean initialized = false;
	/**
	 * Holds the last list given to updateDays, possibly null; its values are read as Integer event
	 * counts keyed by day of month.
	 */
	private volatile SparseArray eventDayList = null;
	private Typeface typeface = null;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Starts from the current time and overwrites the day, month and year; only the full month
	 * name (upper-cased) and the four-digit year reach the header.
	 */
	private void setDisplayedDate(int day, int month, int year) {
		Calendar date = Calendar.getInstance();
		date.set(Calendar.DAY_OF_MONTH, day);
		date.set(Calendar.MONTH, month);
		date.set(Calendar.YEAR, year);
		monthText.setText("" + DateFormat.format("MMMM", date.getTime())
				.toString().toUpperCase());
		yearText.setText("" + DateFormat.format("yyyy", date.getTime()));
	}

	/**
	 * The early return keeps a repeated request from replaying the fade animations.
	 */
	private void switchCalendarView(final boolean show, final boolean animate) {
		if (calendarShown == show) {
			return;
		}
		calendarShown = show;
		if (show) {
			if (animate) {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getContext(), android.R.anim.fade_out));
				calendarContainer.startAnimation(AnimationUtils.loadAnimation(
						getContext(), android.R.anim.fade_in));
			}
			progressContainer.setVisibility(View.GONE);
			calendarContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getContext(), android.R.anim.fade_in));
				calendarContainer.startAnimation(AnimationUtils.loadAnimation(
						getContext(), android.R.anim.fade_out));
			}
			progressContainer.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the calendar's layout space while the progress
			// panel shows.
			calendarContainer.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {
		initialized = true;
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER);
		rootView = LayoutInflater.from(getContext()).inflate(
				LayoutRes.calendarview, null);
		previousButton = (ImageView) rootView.findViewById(IdRes.img_previous);
		nextButton = (ImageView) rootView.findViewById(IdRes.img_next);
		progressContainer = (LinearLayout) rootView
				.findViewById(IdRes.llay_progressContainer);
		calendarContainer = (LinearLayout) rootView
				.findViewById(IdRes.llay_calendarContainer);
		// Marked shown so the switch to false below passes the early return and actually shows the
		// progress panel.
		calendarShown = true;

		monthText = (TextView) rootView.findViewById(IdRes.txt_month);
		yearText = (TextView) rootView.findViewById(IdRes.txt_year);
		todayText = (TextView) rootView.findViewById(IdRes.txt_todaydate);
		weekdayLabel1 = (TextView) rootView.findViewById(IdRes.txt_weekday1);
		weekdayLabel2 = (TextView) rootView.findViewById(IdRes.txt_weekday2);
		weekdayLabel3 = (TextView) rootView.findViewById(IdRes.txt_weekday3);
		weekdayLabel4 = (TextView) rootView.findViewById(IdRes.txt_weekday4);
		weekdayLabel5 = (TextView) rootView.findViewById(IdRes.txt_weekday5);
		weekdayLabel6 = (TextView) rootView.findViewById(IdRes.txt_weekday6);
		weekdayLabel7 = (TextView) rootView.findViewById(IdRes.txt_weekday7);

		addView(rootView);
		// A caller must call setCalendarShown(true) or setCalendarShownNoAnimation(true) to reveal
		// the grid.
		setCalendarShownNoAnimation(false);
	}

	/**
	 * findViewById works here because rootView was already added in initViews. Each cell captures
	 * the listener set at this moment, so setOnCalendarViewListener must come before initialize
	 * for cell clicks to reach it.
	 */
	private void initCells() {
		for (int i = 0; i < rowViews.length; i++) {
			rowViews[i] = (LinearLayout) findViewById(rowIds[i]);
		}
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				CalendarCell cell = new CalendarCell(getContext(), typeface);
				cell.setListener(listener);
				cell.setRowIndex(i);
				cell.setColumnIndex(j);
				cell.setSelectionState(0);
				cells[i][j] = cell;
				// Weight 1 gives the seven cells in a row equal shares of its width.
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1);
				rowViews[i].addView(cells[i][j].getCellView(), lparams);
			}
		}
	}

	private void initCurrentMonth() {
		date = Calendar.getInstance();
		monthHelper = new MonthDisplayHelper(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH));
	}

	private String getTodayText() {
		Calendar cal = Calendar.getInstance();
		// Pattern gives the weekday name, two-digit day, short month name and four-digit year.
		return "" + DateFormat.format("EEEE dd, MMM yyyy", cal.getTime());
	}

	/**
	 * Moves one month forward and passes the helper's getFirstDayOfMonth, month and year to the
	 * listener; it does not redraw the grid.
	 */
	public void showNextMonth() {
		monthHelper.nextMonth();
		if (listener != null) {
			listener.onNextMonth(monthHelper.getFirstDayOfMonth(),
					monthHelper.getMonth(), monthHelper.getYear());
		}
	}

	public void initialize(Typeface typeface, SparseArray eventDayList) {
		// Guard tied to the one-shot flag; the first call clears it and proceeds.
		if (initialized == true) {
			initialized = false;
		} else {
			return;
		}
		this.typeface = typeface;
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		todayText.setOnClickListener(this);
		todayText.setText(getTodayText());
		monthText.setTypeface(typeface);
		yearText.setTypeface(typeface);
		todayText.setTypeface(typeface);
		weekdayLabel1.setTypeface(typeface);
		weekdayLabel2.setTypeface(typeface);
		weekdayLabel3.setTypeface(typeface);
		weekdayLabel4.setTypeface(typeface);
		weekdayLabel5.setTypeface(typeface);
		weekdayLabel6.setTypeface(typeface);
		weekdayLabel7.setTypeface(typeface);
		// Order matters: updateDays needs both the cells and monthHelper, which the two calls
		// before it create.
		initCells();
		initCurrentMonth();
		updateDays(eventDayList);
	}

	/**
	 * Resets every cell and then applies the shown month's colors, today marker and event markers.
	 * Cells from adjacent months are grayed and made non-clickable.
	 */
	public void updateDays(SparseArray eventDayList) {
		this.eventDayList = eventDayList;
		int todayNumber = 0;
		Calendar today = Calendar.getInstance();
		// todayNumber stays 0 unless the shown month is the current one; day numbers start at 1,
		// so 0 matches no cell.
		if (monthHelper.getYear() == today.get(Calendar.YEAR)) {
			if (monthHelper.getMonth() == today.get(Calendar.MONTH)) {
				todayNumber = today.get(Calendar.DAY_OF_MONTH);
			}
		}
		boolean first = true;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				final CalendarCell cell = cells[i][j];
				// Slots before or after the month hold day numbers of the adjacent months, so row
				// 0 can start with a day from the month before.
				int dayNumber = monthHelper.getDayAt(i, j);
				cell.setDayNumber(dayNumber);
				cell.setMonth(getMonth());
				cell.setYear(getYear());
				// Each update resets the clickable, today and event state, so flags from the
				// previously shown month don't carry over.
				cell.setClickable(true);
				cell.setToday(false);
				cell.setEventCount(0, false, false);
				if (monthHelper.isWithinCurrentMonth(i, j)) {
					// Saturday and Sunday
					if (j == 0 || j == 6) {
						// With the two-argument MonthDisplayHelper constructor, weeks start on
						// Sunday, so columns 0 and 6 are the week's edges.
						cell.getDayText().setTextColor(getResources().getColorStateList(DrawableRes.button_red_and_white_text_color));
					} else {
						cell.getDayText().setTextColor(getResources().getColorStateList(DrawableRes.button_black_and_white_text_color));
					}
					if (dayNumber == todayNumber) {
						cell.setToday(true);
					}
					if (eventDayList != null) {
						// get(day, 0) yields a boxed count that is then unboxed, so each stored
						// value must be a non-null Integer. With {5→2}, day 5 gets the "*" marker
						// and day 6 gets 0 and none.
						int eventCount = (Integer) eventDayList.get(dayNumber,
								0);
						if (eventCount != 0) {
							cell.setEventCount(eventCount, true, true);
						}
					}
					// Rows are scanned from the top, so the first in-month cell is always day 1;
					// the header becomes setDisplayedDate(1, month, year).
					if (first == true) {
						setDisplayedDate(dayNumber, getMonth(), getYear());
						first = false;
					}
				} else {
					// Out-of-month cells get the gray color and can't be clicked, even though they
					// still show a day number.
					cell.getDayText().setTextColor(
							getResources().getColor(
									ColorRes.celltext_color_gray));
					cell.setClickable(false);
				}
			}
		}
	}

	/**
	 * Moves one month back and notifies the listener like showNextMonth; it does not redraw the
	 * grid.
	 */
	public void showPreviousMonth() {
		monthHelper.previousMonth();

		if (listener != null) {
			listener.onPreviousMonth(monthHelper.getFirstDayOfMonth(),
					monthHelper.getMonth(), monthHelper.getYear());
		}
	}

	/**
	 * Rebuilds the helper for the current month without touching the date field, then reports the
	 * reset.
	 */
	public void showToday() {
		Calendar today = Calendar.getInstance();
		monthHelper = new MonthDisplayHelper(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH));
		if (listener != null) {
			listener.onMonthReset(monthHelper.getFirstDayOfMonth(),
					monthHelper.getMonth(), monthHelper.getYear());
		}
	}

	/**
	 * Returns the field itself; it is null before initialize.
	 */
	public Calendar getDate() {
		return date;
	}
	
	public SparseArray getEventDayList() {
		return eventDayList;
	}

	public int getMonth() {
		return monthHelper.getMonth();
	}

	public int getYear() {
		return monthHelper.getYear();
	}

	/**
	 * Dispatches the three views registered in initialize by their ids.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.img_previous) {
			showPreviousMonth();
		} else if (v.getId() == IdRes.img_next) {
			showNextMonth();
		} else if (v.getId() == IdRes.txt_todaydate) {
			showToday();
		}
	}

	public void setCalendarShown(boolean calendarShown) {
		switchCalendarView(calendarShown, true);
	}

	public void setCalendarShownNoAnimation(boolean calendarShown) {
		switchCalendarView(calendarShown, false);
	}

	/**
	 * Later calls don't reach cells already built by initCells.
	 */
	public void setOnCalendarViewListener(OnCalendarViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs initialize first, because date is dereferenced. It redraws with a null event list,
	 * which clears every event marker and also stores null as eventDayList.
	 */
	public void setTimeInMillis(long millis) {
		date.setTimeInMillis(millis);
		monthHelper = new MonthDisplayHelper(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH));
		updateDays(null);
	}
}
