/*
 * Shows a month calendar in a title-less dialog and turns its navigation and day taps into calls
 * on the owning EventCalendarFragment. When the view is built, and again on each month change or
 * reset, it sends a yyyy-MM-dd start and end date to the fragment, which loads event dates into
 * the calendar view. Tapping a day loads that day's feed, redraws the fragment's calendar and
 * closes the dialog. The owner comes from getTargetFragment in onCreate, so it must be set as
 * target before the dialog is shown.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.lorsato.calendar.CalendarCell;
import com.lorsato.calendar.CalendarView;
import com.lorsato.calendar.OnCalendarViewListener;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.starzclub.R;

/**
 * Dialog that hosts a CalendarView. It reports month changes and day picks back to the owning
 * fragment, which is also its target fragment, so a dialog the system restores gets it back.
 */
@SuppressLint("ValidFragment") public class CalendarDialogFragment extends DialogFragment implements OnCalendarViewListener{
	
	/**
	 * Receives every load, render and cancel call; onCreate replaces whatever the package-private
	 * constructor stored with the target fragment.
	 */
	EventCalendarFragment fragment;
	
	private LinearLayout calendarContainer=null;
	/**
	 * Created in onCreateView and handed to the fragment so loaded event dates can be drawn on it;
	 * onCellClicked reads its event day list.
	 */
	private CalendarView calendarView=null;
	
	/**
	 * No-argument constructor the framework needs to recreate the dialog; the owner is then found
	 * only through the target fragment.
	 */
	public CalendarDialogFragment(){
	}
	
	CalendarDialogFragment(EventCalendarFragment fragment){
		this.fragment=fragment;
	}
	
	/*
	 * Loads the event dates for the range derived from the given date ...
	 */
	
	private synchronized void notifyDateChanged(int yearNumber,int monthNumber,int dayNumber){
		// Both ends come from DateHelper for the given date and are formatted as yyyy-MM-dd, so a
		// result reads like 2015-03-01.
		StringBuilder startBuilder=new StringBuilder();
		startBuilder.append(DateHelper.formatDate("yyyy-MM-dd",DateHelper.firstDayOf(yearNumber,monthNumber,dayNumber)));
		String startDate=""+startBuilder;
		StringBuilder endBuilder=new StringBuilder();
		endBuilder.append(DateHelper.formatDate("yyyy-MM-dd",DateHelper.lastDayOf(yearNumber,monthNumber,dayNumber)));
		String endDate=""+endBuilder;
		// Unlike the first load in onCreateView, this passes false as the third argument; the last
		// argument is true in both.
		fragment.loadEventDates(startDate,endDate,false,calendarView,true);
	}
	
	/*
	 * Callback methods of the calendar view ...
	 */
	
	@Override
	public void onMonthReset(int yearNumber, int monthNumber, int dayNumber) {
		// Reset, previous and next month all reload event dates through notifyDateChanged in the
		// same way; only the calendar event that fires them differs.
		this.notifyDateChanged(yearNumber, monthNumber, dayNumber);
	}
	@Override
	public void onCellClicked(CalendarCell calendarCell) {
		StringBuilder sb= new StringBuilder();
		// Day, month and year go to DateHelper.dateOf in that order; the same string is both start
		// and end, so the feed covers only the tapped day.
		sb.append(DateHelper.formatDate("yyyy-MM-dd",DateHelper.dateOf(calendarCell.getDayNumber(),calendarCell.getMonth(),calendarCell.getYear())));
		String dateTime=""+sb;
		fragment.loadFeed(dateTime, dateTime, false);
		// Event days are read from calendarView before dismiss, so the fragment's own calendar
		// keeps the markers loaded in this dialog.
		fragment.renderCalendar(true, calendarCell.getDayNumber(), calendarCell.getMonth(), calendarCell.getYear(),calendarView.getEventDayList());
		// Dismissing runs onDismiss, which sets the fragment's flag and cancels any date load
		// still running.
		this.dismiss();
	}
	@Override
	public void onPreviousMonth(int yearNumber, int monthNumber,int dayNumber) {
		this.notifyDateChanged(yearNumber, monthNumber, dayNumber);
	}
	@Override
	public void onNextMonth(int yearNumber, int monthNumber,int dayNumber) {
		this.notifyDateChanged(yearNumber, monthNumber, dayNumber);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the caller set no target fragment, fragment becomes null here and every later call on
		// it fails.
		fragment=(EventCalendarFragment) getTargetFragment();
		ScreenTracker.trackScreen("Calender Screen");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A window feature has to be requested before content is set, which is why the title is
		// removed here, on the freshly created dialog.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Outside touches do not close the dialog, so it ends only through a day pick or a cancel.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStater) {
		View layout=inflater.inflate(R.layout.xcalendardialog, container,false);
		calendarContainer = (LinearLayout) layout.findViewById(R.id.llay_calendarcontainer);
		// Built in code and added to the inflated container; this dialog registers as its listener
		// before the first load starts.
		calendarView=new CalendarView(this.getActivity());
		calendarView.setOnCalendarViewListener(this);
		calendarContainer.addView(calendarView);
		StringBuilder startBuilder=new StringBuilder();
		startBuilder.append(DateHelper.formatDate("yyyy-MM-dd",DateHelper.firstDayOfCurrentMonth()));
		String startDate=""+startBuilder;
		StringBuilder endBuilder=new StringBuilder();
		endBuilder.append(DateHelper.formatDate("yyyy-MM-dd",DateHelper.lastDayOfCurrentMonth()));
		String endDate=""+endBuilder;
		// First load covers the current month, with true as the third argument.
		fragment.loadEventDates(startDate,endDate,true,calendarView,true);
		return layout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Set back to true on every close, whether by a day pick or a cancel.
		fragment.dialogReady = true;
		Log.d("Club", "onDismiss MyCalendarDialogFragment");
		// Stops the fragment's date task so it does not keep running after the dialog's calendar
		// view is gone.
		fragment.cancelDatesTask();
	}
	
}
