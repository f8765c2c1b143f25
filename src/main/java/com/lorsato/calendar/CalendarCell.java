/*
 * Wraps one inflated day cell: a day-number label, an event marker text and a today marker image,
 * plus the cell's grid position and its day, month and year. CalendarView creates one cell per
 * grid slot and sets these values again on every updateDays call. A click on the cell's inner
 * layout reaches the listener only when the cell is marked clickable and a listener has been set.
 */
package com.lorsato.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The lint suppression covers the null-root inflate in the constructor.
 */
@SuppressLint("InflateParams")
public class CalendarCell implements View.OnClickListener {
	/**
	 * Stays null until setListener; onClick checks for null before calling it.
	 */
	private OnCalendarViewListener listener = null;

	private View cellView = null;
	private RelativeLayout cellLayout = null;
	private TextView dayText = null;
	private TextView eventText = null;
	private ImageView todayMarker = null;
	/**
	 * Grid position and selection state hold -1 until CalendarView sets them in initCells
	 * (selection is set to 0 there).
	 */
	private int rowIndex = -1;
	private int columnIndex = -1;
	private int selectionState = -1;
	private int eventCount = 0;
	private boolean today = false;
	/**
	 * Gates onClick on top of the layout's own clickable flag.
	 */
	private boolean clickable = false;
	private int dayNumber = 0;
	private int month = 0;
	private int year = 0;
	
        public CalendarCell(Context context, Typeface typeface) {
		// Inflated with no parent, so the layout params come later, when CalendarView adds the
		// view to a row with its own LayoutParams.
		cellView = LayoutInflater.from(context).inflate(LayoutRes.cellview, null);
		cellLayout = (RelativeLayout) cellView.findViewById(IdRes.rlay_cell);
		// The listener is registered on the inner layout, not on cellView, which is why onClick
		// compares against rlay_cell.
		cellLayout.setOnClickListener(this);
		dayText = (TextView) cellView.findViewById(IdRes.txt_cell);
		dayText.setTypeface(typeface);
		eventText = (TextView) cellView.findViewById(IdRes.event_total);
		eventText.setTypeface(typeface);
		todayMarker = (ImageView) cellView.findViewById(IdRes.img_today);
	}
	
	public TextView getDayText() {
		return dayText;
	}
	
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	/**
	 * Visibility and text are set independently, and the text is only a "*" marker, never the
	 * count. For example, (3, true, true) shows "*", and (0, false, false) hides the field and
	 * clears it.
	 */
	synchronized public void setEventCount(int eventCount, boolean eventDay, boolean eventCountVisibility) {
		this.eventCount = eventCount;
		if (eventCountVisibility == true) {
			eventText.setVisibility(View.VISIBLE);
		} else {
			eventText.setVisibility(View.GONE);
		}
		if (eventDay == true) {
			eventText.setText("*");
		} else {
			eventText.setText("");	
		}
	}
	
	public void setListener(OnCalendarViewListener listener) {
		this.listener = listener;
	}
	
	public void setDayLabel(String labelText) {
		dayText.setText(labelText);
	}
	
	/**
	 * Mirrors the flag onto the layout, so a non-clickable cell neither takes clicks nor forwards
	 * them.
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		if (clickable == true) {
			cellLayout.setClickable(true);
		} else {
			cellLayout.setClickable(false);
		}
	}
	
	public RelativeLayout getCellLayout() {
		return cellLayout;
	}
	
	public void setSelectionState(int selectionState) {
		this.selectionState = selectionState;
	}
	
	public void setToday(boolean today) {
		this.today = today;
		if (today == true) {
			todayMarker.setVisibility(View.VISIBLE);
		} else {
			todayMarker.setVisibility(View.GONE);
		}
	}
	
	public View getCellView() {
		return cellView;
	}

	/**
	 * The label is the plain decimal form, e.g. 7 becomes "7".
	 */
	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
		setDayLabel("" + dayNumber);
	}
	
	public int getDayNumber() {
		return dayNumber;
	}
	
        /**
         * Receives MonthDisplayHelper's month, which is zero-based like Calendar.MONTH.
         */
        public void setMonth(int month) {
            this.month = month;
        }

        public int getMonth() {
            return month;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getYear() {
            return year;
        }

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.rlay_cell) {
			if (clickable == true && listener != null) {
				listener.onCellClicked(this);
			}
		}
	}
}
