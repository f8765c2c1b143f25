/*
 * Handles taps on the cells of the fragment's horizontal day strip. A tap asks for the event feed
 * of that one date, then moves the highlighted background onto the tapped cell. The month reset,
 * next and previous callbacks are empty, so a cell click is the only event that does anything.
 */
package com.lorsato.club.dialogs;

import android.view.View;

import com.lorsato.calendar.CalendarCell;
import com.lorsato.calendar.OnCalendarViewListener;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.starzclub.R;

/**
 * This is a DayClickListener
 */
class DayClickListener implements OnCalendarViewListener {
    
	final EventCalendarFragment owner;
	
	DayClickListener(EventCalendarFragment owner) {
        this.owner = owner;
    }

	@Override
	public void onMonthReset(int day, int month, int year) {
		
	}

	
	@Override
	public void onCellClicked(CalendarCell cell) {
		// The same yyyy-MM-dd string is passed as both start and end, so the request covers
		// exactly one day.
		String dateString = "" + DateHelper.formatDate("yyyy-MM-dd", DateHelper.dateOf(cell.getDayNumber(), cell.getMonth(), cell.getYear()));
		
		owner.loadFeed(dateString, dateString, false);
		
		//To set Background of clicked day.
		for (int i = 0; i < owner.dayContainer.getChildCount(); i++) {
			View v = owner.dayContainer.getChildAt(i);
			// Cells are matched by view identity. Each other child gets the plain border back only
			// if its tag holds a CalendarCell, which createDayView sets on every cell it builds.
			if (v == cell.getCellView()) {
				cell.getCellLayout().setBackgroundResource(R.drawable.cell_border_bg_current);
			} else {
				CalendarCell dayCell = (CalendarCell) v.getTag();
				if (dayCell != null) {
					dayCell.getCellLayout().setBackgroundResource(R.drawable.cell_border_bg);
				}
			}
		}
	}
	

	@Override
	public void onNextMonth(int day, int month, int year) {
		
	}

	
	@Override
	public void onPreviousMonth(int day, int month, int year) {
		
	}
	
}
