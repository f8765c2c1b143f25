/*
 * Plays the push service against the app under Robolectric. RECEIVE and REGISTRATION broadcasts
 * take the service's part, and the stub ClubServer behind ServerRule holds the registration ids
 * and message statuses that the app sends it. Tests read the posted notifications through the
 * shadow NotificationManager and the stored messages through the app's database helper. They then
 * start a notification's saved intent as a user's tap would. Results the app reaches
 * asynchronously are awaited with ServerRule.waitFor. The helpers are public static so other tests
 * can send the same pushes.
 */
package com.lorsato.club.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsato.club.model.Inventory;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.NotificationDetailScreen;
import com.lorsato.starzclub.SplashScreen;
import com.lorsato.testing.ServerRule;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** Plays the push service: a RECEIVE broadcast with the type and the payload the receiver parses. */
	public static void push(String type, String actionData) {
		Application app = RuntimeEnvironment.getApplication();
		// Grants the app the permission that push broadcasts carry, so a receiver that demands it
		// of the sender is reached.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messagetype", type)
				.putExtra("actiondata", actionData));
	}

	/** A type-1 message with one picture on the stub server. */
	public static String message(int id, String title) {
		// The picture URL is built from the club.server system property, so the app fetches the
		// image from the running stub server; typeOneIsStoredShownAndReported checks that the
		// notification holds that picture.
		return "{\"Id\":" + id + ",\"Title\":\"" + title + "\",\"Text\":\"The pool is closed on Monday.\",\"AudienceType\":2,"
				+ "\"SentOn\":\"2026-12-01T10:00:00\",\"Media\":[{\"Id\":1,\"Type\":1,\"Url\":\""
				+ System.getProperty("club.server") + "media/event.png\"}]}";
	}

	public static ArrayList<Inventory> stored() {
		ClubApp app = (ClubApp) RuntimeEnvironment.getApplication();
		return app.getDatabaseHelper(app).getNotifications(app.getDatabase(app), 0);
	}

	public static void tutorialsSeen() {
		// commit writes at once, so a HomeScreen built right after this call already reads both
		// flags.
		RuntimeEnvironment.getApplication().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE).edit()
				.putBoolean("sp_tutorial1", false).putBoolean("sp_tutorial2", false).commit();
	}

	public static Notification notification(int id) {
		return notifications().getNotification(id);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Whether the app has asked the push service for a registration since the last look. */
	static boolean registrationAsked() {
		// Each getNextStartedService call removes that intent from the queue. The loop therefore
		// consumes started services until it meets a REGISTER or empties the queue, and a later
		// call only sees services started since then.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(started.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registration() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		Robolectric.buildActivity(HomeScreen.class).setup();
		assertTrue(registrationAsked());
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "push-1"));
		// Waits until the app has written sp_gcm_register_appversion before asking the stub server
		// which id it holds for this device.
		ServerRule.waitFor(() -> !prefs.getString("sp_gcm_register_appversion", "").isEmpty());
		assertEquals("push-1", ClubServer.gcmId(AppUtils.getDeviceId(app)));
	}

	@Test
	public void checkOnLaterStartRegistersAgainWhenServerHasNoId() {
		Application app = RuntimeEnvironment.getApplication();
		// Storing the current app version marks the device as registered on the phone, while the
		// fresh stub server holds no id for it; the test expects the app to notice this and ask
		// for a new registration.
		app.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE).edit()
				.putString("sp_gcm_register_appversion", AppUtils.getAppVersion(app)).commit();
		Robolectric.buildActivity(HomeScreen.class).setup();
		ServerRule.waitFor(() -> registrationAsked());
	}

	@Test
	public void typeOneIsStoredShownAndReported() {
		push("1", message(7, "Pool closed"));
		// The app reports the message's status to the server asynchronously, so the test waits for
		// any status before checking that it is "1".
		ServerRule.waitFor(() -> ClubServer.messageStatus("7") != null);
		assertEquals("1", ClubServer.messageStatus("7"));
		// The notification is posted under the message's own id, 7.
		Notification shown = notifications().getNotification(7);
		assertEquals("Pool closed", shown.extras.getString(Notification.EXTRA_TITLE));
		assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(NotificationDetailScreen.class.getName(), open.getComponent().getClassName());
		assertEquals(1, stored().size());
		assertEquals("Pool closed", stored().get(0).getTitle());
		// The stored message counts 0 until the detail screen is opened, then 1.
		assertEquals(0, stored().get(0).getCount());
		// a tap on the notification opens the message, which is then read
		Robolectric.buildActivity(NotificationDetailScreen.class, open).setup();
		assertEquals(1, stored().get(0).getCount());
	}

	@Test
	public void typeTwelveOpensItsTab() {
		// A type-12 payload with lower-case keys; unlike type 1 it is shown but not stored, as the
		// isEmpty assert below checks.
		push("12", "{\"messageid\":5,\"title\":\"New events\",\"message\":\"See the calendar\",\"feedtype\":2}");
		ServerRule.waitFor(() -> notifications().getNotification(5) != null);
		Intent open = shadowOf(notifications().getNotification(5).contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
		assertTrue(stored().isEmpty());
		// Splash hands the tab on to the home screen of a user who has seen the tutorials
		tutorialsSeen();
		// Builds the home screen the way the splash hands it on: action TabNotification plus every
		// extra of the notification's intent.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class).setAction("TabNotification").putExtras(open)).setup().get();
		assertEquals(1, home.getSupportActionBar().getSelectedNavigationIndex());
	}
}
