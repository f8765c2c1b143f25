/*
 * Drives the reminder dialog of the events tab under Robolectric, against the stub server that
 * ServerRule runs, and checks what reaches the device calendar through the shadow content
 * resolver. Tests open the tab through EventCalendarFragmentTest and tap a row's calendar icon,
 * which shows the dialog under the tag "AddRemoveReminder". They then tap the dialog's set/delete
 * panel. The main looper is idled after each tap so the fragment transaction and the click's
 * results land before the asserts. Calendar inserts and deletes are read back in the order the app
 * made them, and the app's own reminder table is checked alongside.
 */
package com.lorsato.club.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorsato.club.model.Venue;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;
import com.lorsato.testing.ServerRule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderDialogFragmentTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Reads the app's own database, not the calendar, so it shows whether the app recorded this
	 * event id as reminded.
	 */
	static boolean hasReminderRow(int eventId) {
		ClubApp app = (ClubApp) RuntimeEnvironment.getApplication();
		return app.getDatabaseHelper(app).hasReminder(app.getDatabase(app), eventId);
	}

	/** Taps the row's calendar icon, then the dialog's set/delete panel. */
	static void toggle(EventCalendarFragment fragment, ImageView icon) {
		icon.performClick();
		// The icon's click shows the dialog through a fragment transaction that only runs once the
		// main looper is idled; without this idle, findFragmentByTag below would return null.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("AddRemoveReminder");
		dialog.getView().findViewById(R.id.llay_setreminder).performClick();
		// Lets the panel's results, such as the toast and the icon swap, come through before the
		// caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aReminderGoesIntoTheDeviceCalendarAndComesOutAgain() {
		EventCalendarFragment fragment = EventCalendarFragmentTest.openEventsTab();
		View row = fragment.listView.getAdapter().getView(0, null, fragment.listView);
		ImageView icon = (ImageView) row.findViewById(R.id.img_AddEvent);
		ShadowContentResolver calendar = shadowOf(fragment.getActivity().getContentResolver());

		// Quiz night: tomorrow at 19:00, id 1; the second reminder (a day before) only while today's 19:00 is ahead.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		start.set(Calendar.HOUR_OF_DAY, 19);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// Start minus 86400000 ms (one day) is today at 19:00: a run at 15:00 finds it ahead and
		// expects three inserts, while a run at 20:00 expects only the event and the hour-before
		// reminder.
		boolean dayBefore = start.getTimeInMillis() - 86400000L > System.currentTimeMillis();
		toggle(fragment, icon);

		List<ShadowContentResolver.InsertStatement> inserts = calendar.getInsertStatements();
		// The first insert is the event and every later one is a reminder, which is why the loop
		// below starts at index 1.
		assertEquals(dayBefore ? 3 : 2, inserts.size());
		ContentValues event = inserts.get(0).getContentValues();
		assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
		assertEquals("Quiz night", event.getAsString(CalendarContract.Events.TITLE));
		assertEquals("Main hall", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
		assertEquals(start.getTimeInMillis(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
		// The event is given three hours, so a 19:00 start ends at 22:00.
		assertEquals(start.getTimeInMillis() + 3 * 3600000L, (long) event.getAsLong(CalendarContract.Events.DTEND));
		List<Integer> minutes = new ArrayList<Integer>();
		for (ShadowContentResolver.InsertStatement reminder : inserts.subList(1, inserts.size())) {
			assertEquals(CalendarContract.Reminders.CONTENT_URI, reminder.getUri());
			// Each reminder must point at event id 1, the id the event insert was given.
			assertEquals(1L, (long) reminder.getContentValues().getAsLong(CalendarContract.Reminders.EVENT_ID));
			minutes.add(reminder.getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
		}
		// 60 minutes is the hour before the start; 1440 = 24 × 60 is the same hour one day before.
		assertEquals(dayBefore ? List.of(60, 1440) : List.of(60), minutes);
		assertTrue(hasReminderRow(1));
		// The icon now shows the remove drawable, so the second toggle below deletes instead of
		// adding.
		assertEquals(R.drawable.ic_calendar_remove_event, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reminder added on "));

		toggle(fragment, icon);
		List<String> deleted = new ArrayList<String>();
		for (ShadowContentResolver.DeleteStatement statement : calendar.getDeleteStatements()) {
			deleted.add(statement.getUri().toString());
		}
		// The deletes name rows by the ids their inserts got: the event as 1, then the reminders
		// as 2 and 3, with the event deleted first.
		assertEquals(dayBefore ? List.of("content://com.android.calendar/events/1", "content://com.android.calendar/reminders/2", "content://com.android.calendar/reminders/3")
				: List.of("content://com.android.calendar/events/1", "content://com.android.calendar/reminders/2"), deleted);
		assertFalse(hasReminderRow(1));
		assertEquals(R.drawable.ic_calendar_add_event, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anOpenReminderDialogIsRestoredWithItsScreen() {
		// The controller is kept so the same activity can be recreated below.
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
		EventCalendarFragment fragment = EventCalendarFragmentTest.openEventsTab(controller);
		fragment.listView.getAdapter().getView(0, null, fragment.listView).findViewById(R.id.img_AddEvent).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Recreate tears the activity down and builds a new one; the lookup goes through the new
		// activity's fragment manager, so it passes only if the dialog fragment was restored with
		// its tag.
		controller.recreate();
		assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("AddRemoveReminder"));
	}

	@Test
	public void aHalfHourStartGetsTheRemindersItsButtonsShow() {
		EventCalendarFragment fragment = EventCalendarFragmentTest.openEventsTab();
		Calendar start = Calendar.getInstance();
		// Two days ahead keeps the day-before reminder in the future at any hour of the run, so
		// three inserts are always expected here.
		start.add(Calendar.DATE, 2);
		start.set(Calendar.HOUR_OF_DAY, 18);
		start.set(Calendar.MINUTE, 30);
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(start.getTime());
		Venue event = new Venue();
		// The same formatted start string goes into all four string fields below, and status 9 is
		// set as the test needs it.
		event.setStatus(9);
		event.setCity(time);
		event.setCountry(time);
		event.setRegion(time);
		event.setPostalCode(time);
		new ReminderDialogFragment(null, fragment, event, null).show(fragment.getFragmentManager(), "AddRemoveReminder");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View dialog = fragment.getFragmentManager().findFragmentByTag("AddRemoveReminder").getView();
		// Both buttons show 06:00 PM: the reminder time falls on the full hour before the 18:30
		// start.
		assertEquals("06:00 PM", ((Button) dialog.findViewById(R.id.btn_reminder_1)).getText().toString());
		assertEquals("06:00 PM", ((Button) dialog.findViewById(R.id.btn_reminder_2)).getText().toString());
		dialog.findViewById(R.id.llay_setreminder).performClick();

		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(fragment.getActivity().getContentResolver()).getInsertStatements();
		assertEquals(3, inserts.size());
		// 18:00 on the day is 30 minutes before 18:30; 18:00 a day earlier is 1440 + 30 = 1470
		// minutes before.
		assertEquals(30, (int) inserts.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
		assertEquals(1470, (int) inserts.get(2).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
	}
}
