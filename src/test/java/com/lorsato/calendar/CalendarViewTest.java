/*
 * Builds a CalendarView inside a Robolectric activity with one event day. A single test then
 * checks the month and year header, the event mark, the cell passed to the tap callback, and the
 * header after moving to the next month. The listener fills two lists that the assertions read
 * afterwards, and findDay locates a day's cell by its text across the six row layouts.
 */
package com.lorsato.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	@Test
	public void showsTheMonthMarksEventDaysAndReportsTappedDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CalendarView view = new CalendarView(activity);
		final List<CalendarCell> tapped = new ArrayList<CalendarCell>();
		final List<Integer> months = new ArrayList<Integer>();
		view.setOnCalendarViewListener(new OnCalendarViewListener() {
			public void onCellClicked(CalendarCell cell) { tapped.add(cell); }
			public void onPreviousMonth(int day, int month, int year) { months.add(month); }
			public void onNextMonth(int day, int month, int year) { months.add(month); }
			public void onMonthReset(int day, int month, int year) { months.add(month); }
		});
		SparseArray<Integer> events = new SparseArray<Integer>();
		// The key is the day of the month and the value is 2, yet the cell shows * rather than the
		// number.
		events.put(15, 2);
		view.initialize(Typeface.DEFAULT, events);
		view.setCalendarShownNoAnimation(true);

		Calendar now = Calendar.getInstance();
		// The header is the full month name in the default locale, in upper case.
		assertEquals(new SimpleDateFormat("MMMM", Locale.getDefault()).format(now.getTime()).toUpperCase(),
				((TextView) view.findViewById(IdRes.txt_month)).getText().toString());
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), ((TextView) view.findViewById(IdRes.txt_year)).getText().toString());

		View fifteenth = findDay(view, 15);
		assertEquals("*", ((TextView) fifteenth.findViewById(IdRes.event_total)).getText().toString());
		assertEquals("", ((TextView) findDay(view, 16).findViewById(IdRes.event_total)).getText().toString());

		fifteenth.performClick();
		assertEquals(1, tapped.size());
		assertEquals(15, tapped.get(0).getDayNumber());
		// Calendar.MONTH is zero-based, and the cell's month is expected to use the same
		// numbering.
		assertEquals(now.get(Calendar.MONTH), tapped.get(0).getMonth());
		assertEquals(now.get(Calendar.YEAR), tapped.get(0).getYear());

		view.findViewById(IdRes.img_next).performClick();
		view.updateDays(null);
		Calendar next = (Calendar) now.clone();
		// Moving to day 1 before adding a month gives the first of the next month, so 31 January
		// becomes 1 February.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		// The first recorded month comes from onNextMonth, which the arrow press calls.
		assertEquals(next.get(Calendar.MONTH), (int) months.get(0));
		assertEquals(new SimpleDateFormat("MMMM", Locale.getDefault()).format(next.getTime()).toUpperCase(),
				((TextView) view.findViewById(IdRes.txt_month)).getText().toString());
	}

	/** The in-month cell of that day (cells outside the month are not clickable). */
	private static View findDay(CalendarView view, int day) {
		for (int row : new int[] { IdRes.row0, IdRes.row1, IdRes.row2, IdRes.row3, IdRes.row4, IdRes.row5 }) {
			LinearLayout rowView = (LinearLayout) view.findViewById(row);
			for (int i = 0; i < rowView.getChildCount(); i++) {
				View cell = rowView.getChildAt(i);
				TextView text = (TextView) cell.findViewById(IdRes.txt_cell);
				// Matching the text alone could pick a neighbouring month's day shown in the grid,
				// so the cell must also be clickable.
				if (text.getText().toString().equals(String.valueOf(day)) && cell.isClickable()) {
					return cell;
				}
			}
		}
		// Reached only when no row holds the day, and it fails the test.
		throw new AssertionError("no day " + day);
	}
}
