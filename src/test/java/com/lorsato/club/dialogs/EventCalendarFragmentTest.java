/*
 * Tests the events tab, which is tab 1 of HomeScreen, against the stub server. It covers the
 * upcoming-events list, the day strip in dayContainer, the month calendar dialog tagged
 * "Calendar", restoring that dialog after recreation, and the offline fallback to cached events.
 * The fragment's feedTask and datesTask fields are null once their loads finish, so waitFor polls
 * on them before asserting. Expected days are computed from today's date using the offsets of the
 * server's events, so the tests hold on whatever day they run.
 */
package com.lorsato.club.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorsato.calendar.CalendarCell;
import com.lorsato.calendar.CalendarView;
import com.lorsato.calendar.IdRes;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Venue;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;
import com.lorsato.testing.ServerRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EventCalendarFragmentTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The events tab of HomeScreen, selected, once its upcoming feed is listed. */
	static EventCalendarFragment openEventsTab() {
		return openEventsTab(Robolectric.buildActivity(HomeScreen.class).setup());
	}

	/** The events tab of the controller's HomeScreen, selected, once its upcoming feed is listed. */
	static EventCalendarFragment openEventsTab(ActivityController<HomeScreen> controller) {
		controller.get().getSupportActionBar().setSelectedNavigationItem(1);
		final EventCalendarFragment fragment = (EventCalendarFragment) controller.get().getTabManager().getFragmentAt(1);
		// Waits until there is an adapter and no feed task is still running, so the list holds the
		// finished upcoming feed.
		ServerRule.waitFor(() -> fragment.listView.getAdapter() != null && fragment.feedTask == null);
		return fragment;
	}

	static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is an Envelope whose payload is a Venue, and the tests compare the
			// Venue titles.
			titles.add(((Venue) ((Envelope) adapter.getItem(i)).getPayload()).getTitle());
		}
		return titles;
	}

	@Test
	public void listsTheUpcomingEventsAndTheDaysOfATappedDay() {
		final EventCalendarFragment fragment = openEventsTab();
		assertEquals(List.of("Quiz night", "Tennis tournament", "Annual general meeting"), titles(fragment.listView.getAdapter()));

		// A day of this month with one event: five days ago, or tomorrow early in the month.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -5);
		String title = "Spring dinner";
		// If going back five days crosses into the previous month, moving six days forward lands
		// on tomorrow, whose single event is the quiz night. For example, on the 3rd, five days
		// back falls in last month and six days forward from there gives the 4th.
		if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			day.add(Calendar.DATE, 6);
			title = "Quiz night";
		}
		// The strip's children are read as one cell per day of the month starting at day 1, so day
		// 17 is child 16. The cell's tag holds its CalendarCell.
		View cell = fragment.dayContainer.getChildAt(day.get(Calendar.DAY_OF_MONTH) - 1);
		((CalendarCell) cell.getTag()).getCellLayout().performClick();
		ServerRule.waitFor(() -> fragment.feedTask == null && fragment.listView.getAdapter().getCount() == 1);
		assertEquals(List.of(title), titles(fragment.listView.getAdapter()));
	}

	/** Days of this month with a visible "*" among the given day cells. */
	static List<Integer> markedDays(List<View> cells) {
		List<Integer> days = new ArrayList<Integer>();
		for (View cell : cells) {
			TextView marker = (TextView) cell.findViewById(IdRes.event_total);
			// Non-clickable cells are skipped even when they carry a marker.
			if (cell.findViewById(IdRes.rlay_cell).isClickable() && marker.getVisibility() == View.VISIBLE && "*".contentEquals(marker.getText())) {
				days.add(Integer.valueOf(((TextView) cell.findViewById(IdRes.txt_cell)).getText().toString()));
			}
		}
		return days;
	}

	/** Days of this month, from the given day on, that the server's events fall on (club.json). */
	static List<Integer> eventDays(int fromDay) {
		List<Integer> days = new ArrayList<Integer>();
		Calendar now = Calendar.getInstance();
		// Offsets are in days relative to today. Only days that stay in the current month and fall
		// on or after fromDay are kept, in offset order. For example, on the 28th of a 30-day
		// month with fromDay 1, offsets −5 and 1 give 23 and 29, while 3, 4 and 10 roll into next
		// month and are dropped.
		for (int offset : new int[] { -5, 1, 3, 4, 10 }) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, offset);
			if (day.get(Calendar.MONTH) == now.get(Calendar.MONTH) && day.get(Calendar.DAY_OF_MONTH) >= fromDay) {
				days.add(day.get(Calendar.DAY_OF_MONTH));
			}
		}
		return days;
	}

	@Test
	public void theMonthCalendarMarksTheEventDaysAndOpensAPickedDay() {
		final EventCalendarFragment fragment = openEventsTab();
		ServerRule.waitFor(() -> fragment.datesTask == null);
		List<View> strip = new ArrayList<View>();
		for (int i = 0; i < fragment.dayContainer.getChildCount(); i++) {
			strip.add(fragment.dayContainer.getChildAt(i));
		}
		// The strip marks only days from today onward, so the expected list starts at today's day
		// of the month.
		assertEquals(eventDays(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), markedDays(strip));

		fragment.getView().findViewById(R.id.btn_month).performClick();
		ServerRule.waitFor(() -> fragment.getFragmentManager().findFragmentByTag("Calendar") != null && fragment.datesTask == null);
		DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("Calendar");
		// The CalendarView is the first child of the dialog's container, and its six row views are
		// walked in order to collect every day cell.
		CalendarView calendar = (CalendarView) ((ViewGroup) dialog.getView().findViewById(R.id.llay_calendarcontainer)).getChildAt(0);
		List<View> cells = new ArrayList<View>();
		for (int row : new int[] { IdRes.row0, IdRes.row1, IdRes.row2, IdRes.row3, IdRes.row4, IdRes.row5 }) {
			ViewGroup rowView = (ViewGroup) calendar.findViewById(row);
			for (int i = 0; i < rowView.getChildCount(); i++) {
				cells.add(rowView.getChildAt(i));
			}
		}
		List<Integer> marked = markedDays(cells);
		// The month view marks every event day of the month, past days included.
		assertEquals(eventDays(1), marked);

		// Picking a marked day lists that day's events and closes the calendar.
		for (View cell : cells) {
			if (cell.findViewById(IdRes.rlay_cell).isClickable() && ((TextView) cell.findViewById(IdRes.txt_cell)).getText().toString().equals("" + marked.get(0))) {
				cell.findViewById(IdRes.rlay_cell).performClick();
				break;
			}
		}
		// dialogReady is polled together with the feed task, so the assertion sees the list after
		// the pick has been handled.
		ServerRule.waitFor(() -> fragment.feedTask == null && fragment.dialogReady);
		assertEquals(1, fragment.listView.getAdapter().getCount());
	}

	@Test
	public void anOpenCalendarIsRestoredWithItsScreen() {
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
		openEventsTab(controller).getView().findViewById(R.id.btn_month).performClick();
		// Idling the main looper commits the dialog transaction before the activity is recreated.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		controller.recreate();
		CalendarDialogFragment dialog = (CalendarDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("Calendar");
		// The restored dialog must point at the recreated tab fragment, not at the one from the
		// destroyed activity.
		assertSame(controller.get().getTabManager().getFragmentAt(1), dialog.fragment);
	}

	@Test
	public void offlineTheTabListsTheEventsCachedByTheLastLoad() {
		openEventsTab();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first open filled the cache. With no active network, the second tab instance lists
		// the same events and shows the offline message in popupText.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		final EventCalendarFragment fragment = openEventsTab();
		assertEquals(List.of("Quiz night", "Tennis tournament", "Annual general meeting"), titles(fragment.listView.getAdapter()));
		assertEquals("Please turn on internet,\nThen try again!", fragment.popupText.getText().toString());
	}
}
