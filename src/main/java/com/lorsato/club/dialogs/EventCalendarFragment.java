/*
 * Shows a horizontal strip of day cells for one month above a list of events, and fetches both the
 * event feed and the number of events per day. Tab selection, tab reselection and day taps call
 * loadFeed and loadEventDates, and each of these starts at most one background task at a time. The
 * tasks write their results into this fragment's fields and clear their own task field when done.
 * Feed results reach the list through ListUpdateRunnable and EmptyStateRunnable posted to the UI
 * thread, and date results rebuild the strip through renderCalendar.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.calendar.CalendarCell;
import com.lorsato.calendar.CalendarView;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This is a Fragment Event Calendar
 */
public class EventCalendarFragment extends ListFragment implements View.OnClickListener {

	SharedPreferences prefs = null;
	ListView listView = null;
	FeedAdapter adapter = null;

	LinearLayout dayContainer = null;
	private HorizontalScrollView dayScroll = null;
	private Button monthButton = null;
	
	TextView popupText = null;
	ViewSwitcher progressToggler = null;
	

	/**
	 * Feed items shared with the tasks and runnables. EventFeedTask replaces the whole list from
	 * its background thread when a response carries data, so read it through this field rather
	 * than keeping an older reference.
	 */
	ArrayList events = new ArrayList();
	/**
	 * Cleared the first time a tab selection finds an attached activity, so later selections skip
	 * the reload.
	 */
	private boolean initialLoad = true;
	/**
	 * Last value handed out by nextCounter, where 0 means none has been handed out yet.
	 */
	private int counter = 0;

	/**
	 * Non-null while a feed request runs. loadFeed ignores calls until EventFeedTask.onPostExecute
	 * or cancelFeedTask sets it back to null.
	 */
	EventFeedTask feedTask = null;

	/**
	 * Cleared by showCalendarDialog to stop a second calendar dialog from opening. It is volatile
	 * so that writes are visible across threads.
	 */
	volatile boolean dialogReady = true;
	/**
	 * Works like feedTask: it blocks new date requests until EventDatesTask.onEventDatesLoaded or
	 * cancelDatesTask clears it.
	 */
	EventDatesTask datesTask = null;

	
	/**
	 * With no task running and a connection, starts EventFeedTask. With no task running and the
	 * device offline, runs EventLoader on a new thread instead. While a task is running the call
	 * does nothing, so a tap made during a load is dropped, even though the tap still moves the
	 * highlight.
	 */
	void loadFeed(String fromDate, String toDate, boolean upcoming) {
		if (feedTask == null && AppUtils.checkInternet(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)) {
			feedTask = new EventFeedTask(this, fromDate, toDate, upcoming);
			// From Honeycomb on, a plain execute runs tasks one after another, so the thread pool
			// is used to let the feed task and the dates task run at the same time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetFeed" });
			else
				feedTask.execute(new String[] { "GetFeed" });
		} else if (feedTask == null && !AppUtils.isOnline(getActivity())) {
			new Thread(new EventLoader(this)).start();
		}
	}

	
	/**
	 * Does nothing while a dates task is running. The callback and flags decide where
	 * EventDatesTask sends the result: to a CalendarView, or to this fragment's strip through
	 * renderCalendar.
	 */
	void loadEventDates(String fromDate, String toDate, boolean showCalendar, CalendarView callBack, boolean showErrors) {
		if (datesTask == null) {
			datesTask = new EventDatesTask(this, fromDate, toDate, showCalendar, callBack, showErrors);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				datesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetEventDates" });
			else
				datesTask.execute(new String[] { "GetEventDates" });
		}
	}

	
	/**
	 * Rebuilds the strip for the month containing the given day, with one cell per day from 1 to
	 * the month's last day. Each cell takes its count from eventDates, or 0 when the day is
	 * missing or eventDates is null. The sticky highlight is placed on the given day only when
	 * setTodayAsCurrent is true; otherwise no cell gets it.
	 */
	synchronized void renderCalendar(boolean setTodayAsCurrent, int day, int month, int year, SparseArray eventDates) {
		if (dayContainer.getChildCount() > 0) {
			dayContainer.removeAllViews();
		}
		monthButton.setText(DateHelper.formatDate("MMM", DateHelper.dateOf(day, month, year)));
		int cellWidth = (int) getResources().getDimension(R.dimen.EventDaySize);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		int numOfDays = DateHelper.getDayOfMonth(DateHelper.lastDayOf(day, month, year));
		int eventCount = 0;
		int selectionState = 0;
		boolean displayStickyDay = false;
		for (int i = 1; i <= numOfDays; i++) {
			boolean hasEvent = false;
			if (eventDates != null) {
				// get(i, 0) reads the count stored under day number i, so the array is keyed by
				// day of month, not by position.
				eventCount = (Integer) eventDates.get(i, 0);
				if (eventCount > 0)
					hasEvent = true;
			}
			if (setTodayAsCurrent) {
				if (i == day) {
					displayStickyDay = true;
				} else {
					displayStickyDay = false;
				}
			}
			// selectionState is always i - 1, the cell's zero-based position in the strip.
			dayContainer.addView(createDayView(selectionState, i, month, year, hasEvent, eventCount, displayStickyDay), lParams);
			selectionState++;
		}
		// Scrolls so the given day sits at the left edge. For example, with cells 60 px wide, day
		// 10 scrolls to 9 * 60 = 540 px, and day 1 gives 0.
		if (day == 1) {
			dayScroll.scrollTo(0, 0);
		} else {
			dayScroll.scrollTo(((day - 1) * cellWidth), 0);
		}
	}

	
	/**
	 * Each cell gets its own DayClickListener and is stored as its view's tag. That tag is how
	 * DayClickListener finds the CalendarCell behind each sibling view.
	 */
	private synchronized View createDayView(int selectionState, int day, int month, int year, boolean hasEvent, int eventCount, boolean displayStickyDay) {
		CalendarCell dayCell = new CalendarCell(getActivity(), FontUtils.loadTypeface(getActivity().getResources(), "Roboto_Regular.ttf"));
		dayCell.setListener(new DayClickListener(this));
		dayCell.setSelectionState(selectionState);
		dayCell.setDayNumber(day);
		dayCell.setMonth(month);
		dayCell.setYear(year);
		dayCell.setClickable(true);
		dayCell.setToday(isToday(day, month, year));
		dayCell.setEventCount(eventCount, true, hasEvent);
		if (displayStickyDay) {
			dayCell.getCellLayout().setBackgroundResource(R.drawable.cell_border_bg_current);
		} else {
			dayCell.getCellLayout().setBackgroundResource(R.drawable.cell_border_bg);
		}
		View child = dayCell.getCellView();
		child.setTag(dayCell);
		return child;
	}

	
	/**
	 * Compares against Calendar.MONTH, which counts January as 0, so callers must pass zero-based
	 * months for a match.
	 */
	private synchronized boolean isToday(int day, int month, int year) {
		Calendar calendar = Calendar.getInstance();
		int currdate = calendar.get(Calendar.DATE);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentYear = calendar.get(Calendar.YEAR);
		return day == currdate && month == currentMonth && year == currentYear;
	}

	
	/**
	 * Fetches the upcoming feed, which has no date range, and the event counts from today to the
	 * end of the current month. Passing showCalendar true with no callback and showErrors false
	 * makes EventDatesTask redraw this strip with those counts.
	 */
	private void reloadData() {
		loadFeed(null, null, true);
		loadEventDates("" + DateHelper.formatDate("yyyy-MM-dd", DateHelper.now()), "" + DateHelper.formatDate("yyyy-MM-dd", DateHelper.lastDayOfCurrentMonth()), true,
				null, false);
	}

	
	final void showEmptyState() {
		getActivity().runOnUiThread(new EmptyStateRunnable(this));

	}

	
	/**
	 * Cancels the task with interruption and releases the guard. If the task was already
	 * cancelled, feedTask is left as it is.
	 */
	private synchronized void cancelFeedTask() {
		if (feedTask != null && !feedTask.isCancelled()) {
			feedTask.cancel(true);
			feedTask = null;
		}
	}

	
	/**
	 * Returns the next request counter, starting again from 1 after Integer.MAX_VALUE.
	 */
	final int nextCounter() {
		if (counter < Integer.MAX_VALUE) {
			counter++;
		} else {
			counter = 0;
			counter++;
		}
		// Only date-range feed requests send this value, as their Counter parameter.
		return counter;
	}
	
	
	/**
	 * Posts ListUpdateRunnable so that the adapter and list view are changed only on the UI
	 * thread. EventFeedTask calls this from onPostExecute.
	 */
	final synchronized void onFeedLoaded() {
		getActivity().runOnUiThread(new ListUpdateRunnable(this));

	}

	
	/**
	 * Opens the month calendar dialog. dialogReady is cleared before the dialog is built, and
	 * nothing in this class sets it back, so later calls do nothing while it stays false. Any old
	 * fragment tagged Calendar is removed in the same transaction, and the back stack entry lets
	 * Back close the dialog.
	 */
	private void showCalendarDialog() {
		if (dialogReady) {
			dialogReady = false;
			try {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("Calendar");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				CalendarDialogFragment dialog = new CalendarDialogFragment(this);
				dialog.setTargetFragment(this, 0);
				dialog.show(ft, "Calendar");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	final synchronized void cancelDatesTask() {
		if (datesTask != null && !datesTask.isCancelled()) {
			datesTask.cancel(true);
			datesTask = null;
		}
	}

	
	public void onTabSelected() {
		Log.d("Club", "onTabSelected FragmentEvent = " + getActivity());
		
		if (getActivity() != null && initialLoad) {
			initialLoad = false;
			reloadData();
		}
	}
	
	
	/**
	 * Unlike onTabSelected, this reloads on every call, as long as the fragment is attached.
	 */
	public void onTabReselected() {
		Log.d("Club", "onTabReselected FragmentEvent TabRefresh = " + getActivity());
		
		if (getActivity() != null) {
			reloadData();
		}
	}

	
	/**
	 * Skipped when the fragment is detached or when onCreate has not yet built the adapter.
	 */
	public void onNotifyDataSetChanged() {
		Log.d("Club", "onNotifyDataSetChanged FragmentEvent = " + getActivity());
		
		if (getActivity() != null && adapter != null) {
			getActivity().runOnUiThread(new NotifyDataRunnable(this));
		}
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle aSavedState) {
		super.onActivityCreated(aSavedState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());
		((HomeScreen) getActivity()).getTabManager().setCurrentFragment(this);

		// Draws the current month without counts, so the strip appears before any dates request
		// returns.
		renderCalendar(false, DateHelper.getCurrentDayOfMonth(), DateHelper.getCurrentMonth(), DateHelper.getCurrentYear(), null);
		
		if (getArguments() != null) {
			int tabIndex = getArguments().getInt("tab_index", -1);
			// Only tab index 1 is forwarded to HomeScreen. The -1 default means no argument was
			// given.
			if (tabIndex != -1 && tabIndex == 1) {
				((HomeScreen) getActivity()).onTabSelected(tabIndex);
			}
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());	
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_month) {
			showCalendarDialog();
		} else if (v.getId() == R.id.txt_popup) {
			popupText.setVisibility(View.GONE);
		}
	
	}

	
	/**
	 * onCreate Called to do initial creation of a the fragment.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());	
		
		// Both tasks read sp_token from these preferences for every request, so prefs must exist
		// before any task starts.
		this.prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		// The adapter is built here, before any view exists, so onNotifyDataSetChanged and
		// ListUpdateRunnable can use it.
		this.adapter = new FeedAdapter(this);
	}

	
	/**
	 * onCreateView Creates and returns the view hierarchy associated with the fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		
		View layout = inflater.inflate(R.layout.fragment_eventlist, container, false);
		this.listView = (ListView) layout.findViewById(android.R.id.list);
		this.listView.setItemsCanFocus(false);
		this.monthButton = (Button) layout.findViewById(R.id.btn_month);
		this.monthButton.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Medium.ttf"));
		this.monthButton.setOnClickListener(this);
		this.popupText = (TextView) layout.findViewById(R.id.txt_popup);
		this.popupText.setOnClickListener(this);
		this.dayScroll = (HorizontalScrollView) layout.findViewById(R.id.horizontalscrollview_daycontainer);
		this.dayContainer = (LinearLayout) layout.findViewById(R.id.llay_daycontainer);
		// id under which ListFragment looks up its internal empty view
		layout.findViewById(R.id.internalEmpty).setId(16711681);
		// The progress container is the first view and the list container the second.
		// EventFeedTask switches between them with showSecond.
		this.progressToggler = new ViewSwitcher(layout.findViewById(R.id.progressContainer), layout.findViewById(R.id.listContainer));
		return layout;
	}

	
	/**
	 * onDestroy Called when the fragment is no longer in use.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		
		// Both tasks are cancelled so no result reaches a destroyed fragment, because a cancelled
		// AsyncTask skips onPostExecute.
		cancelDatesTask();
		cancelFeedTask();
	}

	
	/**
	 * onDestroyView Called when the view previously created by onCreateView has been detached
	 * from the fragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + getClass().getSimpleName());	
	}

	
	/**
	 * onDetach Called when the fragment is no longer attached to its activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("Club", "onDetach " + getClass().getSimpleName());	
	}

	
	/**
	 * onPause Called when the Fragment is no longer resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club", "onPause " + getClass().getSimpleName());	
	}

	
	/**
	 * onResume Called when the fragment is visible to the user and actively running.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());	
		((HomeScreen) getActivity()).getTabManager().setCurrentFragment(this);
		// Runs on every resume, so each return to this screen is recorded again.
		ScreenTracker.trackScreen("Events Screen");
	}


	/**
	 * onSaveInstanceState Called to ask the fragment to save its current dynamic state, so it
	 * can later be reconstructed in a new instance of its process is restarted.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());	
	}

	
	@Override
	public void onStart() {
		super.onStart();
		Log.d("Club", "onStart " + getClass().getSimpleName());	
	}

	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("Club", "onStop " + getClass().getSimpleName());	
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club", "onViewCreated " + getClass().getSimpleName());	
	}

	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());	
	}

}
