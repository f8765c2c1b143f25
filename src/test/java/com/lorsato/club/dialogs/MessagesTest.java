/*
 * Tests the messages tab, which is tab 3 of HomeScreen, NotificationDetailScreen, and the ad
 * enquiry dialog. Messages enter as pushes through PushTest, which also reads back the stored list
 * and the posted notifications. The tab is opened only after every push is stored and the
 * tutorials are marked as seen. Notification ads are planted as a serialized Store file plus a
 * shared-preferences flag, and enquiries are checked on the stub server through
 * ClubServer.enquiries.
 */
package com.lorsato.club.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.gcm.PushTest;
import com.lorsato.club.model.Inventory;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Store;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.NotificationDetailScreen;
import com.lorsato.starzclub.R;
import com.lorsato.testing.ServerRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Set by messagesTab so tests can read the intents started from the home screen.
	 */
	HomeScreen home;

	/** Pushes the messages, then opens the messages tab and waits for its rows. */
	ListView messagesTab(String... titles) {
		for (int i = 0; i < titles.length; i++) {
			// Message ids start at 7 and rise by one per title, so every push is distinct.
			PushTest.push("1", PushTest.message(7 + i, titles[i]));
		}
		// Pushes are stored asynchronously. The tab is opened only once all of them are saved, so
		// it lists every row.
		ServerRule.waitFor(() -> PushTest.stored().size() == titles.length);
		PushTest.tutorialsSeen();
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.getSupportActionBar().setSelectedNavigationItem(3);
		ListView list = (ListView) home.getTabManager().getFragmentAt(3).getView().findViewById(android.R.id.list);
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == titles.length);
		return list;
	}

	@Test
	public void unreadMessageOpensInDetailAndBecomesRead() {
		ListView list = messagesTab("Pool closed");
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Pool closed", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		// While the message is unread, the row's read-status image is created from ic_unread.
		assertEquals(R.drawable.ic_unread, shadowOf(((ImageView) row.findViewById(R.id.img_readstatus)).getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.llay_notification_row).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NotificationDetailScreen.class.getName(), detail.getComponent().getClassName());
		NotificationDetailScreen screen = Robolectric.buildActivity(NotificationDetailScreen.class, detail).setup().get();
		assertEquals("The pool is closed on Monday.", ((TextView) screen.findViewById(R.id.txt_text)).getText().toString());
		// Opening the detail sets the stored message's count to 1, which this test treats as read.
		assertEquals(1, PushTest.stored().get(0).getCount());
	}

	@Test
	public void selectedMessageIsDeleted() {
		ListView list = messagesTab("Pool closed", "Gym open");
		String first = ((Inventory) list.getAdapter().getItem(0)).getTitle();
		list.getAdapter().getView(0, null, list).findViewById(R.id.chk_item).performClick();
		// Ticking a row's checkbox starts the ListView's selection action mode, which lives in its
		// private mChoiceActionMode field. The delete item is fired through that mode's menu.
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(R.id.menuitem_delete, 0);
		assertEquals("1 Messages Deleted Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PushTest.stored().size());
		// The remaining stored message must be the other one, which shows that the selected row
		// was the one deleted.
		assertNotEquals(first, PushTest.stored().get(0).getTitle());
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 1);
	}

	/** Stores the ad as the background service does, then opens a pushed message from its notification. */
	NotificationDetailScreen detailWithAd(Store ad) {
		Application app = RuntimeEnvironment.getApplication();
		// The file name, the preferences name and the key must match what the detail screen reads,
		// or no ad is shown.
		new FileObjectStore().writeObject(AppUtils.getFile(app, "notificationad.ser"), ad);
		app.getSharedPreferences("ClubSharedpreferences", 0).edit().putBoolean("sp_hasnotificationad", true).commit();
		PushTest.push("1", PushTest.message(7, "Pool closed"));
		ServerRule.waitFor(() -> PushTest.notification(7) != null);
		// The screen is built from the intent saved in the notification's content PendingIntent,
		// as tapping the notification would build it.
		return Robolectric.buildActivity(NotificationDetailScreen.class,
				shadowOf(PushTest.notification(7).contentIntent).getSavedIntent()).setup().get();
	}

	@Test
	public void expiredNotificationAdIsCleared() {
		Store ad = new Store();
		// setPhone gets a past date-time here. The test expects the ad to be dropped: the
		// container is gone, the flag is false and the file is deleted.
		ad.setPhone("2020-01-01T00:00:00");
		NotificationDetailScreen screen = detailWithAd(ad);
		assertEquals(View.GONE, screen.findViewById(R.id.rlay_notification_ad_container).getVisibility());
		assertFalse(screen.getSharedPreferences("ClubSharedpreferences", 0).getBoolean("sp_hasnotificationad", true));
		assertFalse(new File(AppUtils.getFile(screen, "notificationad.ser")).exists());
	}

	@Test
	public void detailShowsTheStoredNotificationAdWithItsOptions() {
		Store ad = new Store();
		ad.setTitle("Pool reopening");
		// The test later expects the value given to setImageUrl in a mailto link, and the
		// latitude, longitude and title in a geo query.
		ad.setIconUrl("+15550100");
		ad.setImageUrl("office@club.example");
		ad.setThumbUrl("http://club.example/pool");
		ad.setLatitude(40.7128);
		ad.setLongitude(-74.006);
		Pager picture = new Pager();
		picture.setCount(1);
		// The picture points at the stub server's media, whose base URL comes from the club.server
		// system property.
		picture.setLabel(System.getProperty("club.server") + "media/ad.png");
		ad.setTags(new ArrayList<>(Arrays.asList(picture)));
		NotificationDetailScreen screen = detailWithAd(ad);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlay_notification_ad_container).getVisibility());
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager_media)).getAdapter().getCount());
		screen.findViewById(R.id.img_Action).performClick();
		screen.findViewById(R.id.img_bookingticket).performClick();
		// Item 1 of the booking dialog is mail. The started intent is a chooser, so the mail
		// intent is read from its EXTRA_INTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:office@club.example", mail.getDataString());
		screen.findViewById(R.id.img_Location).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The title follows the coordinates in the geo query and is percent-encoded, so its space
		// becomes %20.
		assertTrue(map.getDataString().startsWith("geo:0,0?q=40.7128,-74.006(Pool%20reopening"));
	}

	/** The enquiry dialog as an advertise row's enquiry button opens it. */
	AdEnquiryDialogFragment enquiry(String name, String email, String phone) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AdEnquiryDialogFragment dialog = new AdEnquiryDialogFragment();
		// Showing the dialog through a back-stack transaction and idling the looper creates its
		// view and fields before they are filled.
		dialog.show(host.getSupportFragmentManager().beginTransaction().addToBackStack(null), "AdEnquiry");
		shadowOf(Looper.getMainLooper()).idle();
		dialog.nameField.setText(name);
		dialog.emailField.setText(email);
		dialog.phoneField.setText(phone);
		dialog.getView().findViewById(R.id.btn_submit).performClick();
		return dialog;
	}

	@Test
	public void enquiryReachesTheServer() {
		AdEnquiryDialogFragment dialog = enquiry("Ann Lee", "ann@example.com", "5550100200");
		// Waits for the dialog to close, then expects the thank-you toast and a recorded enquiry
		// holding all three fields.
		ServerRule.waitFor(() -> dialog.getDialog() == null);
		assertEquals("Thank you for your enquiry. The club office will contact you soon.", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = ClubServer.enquiries().get(0);
		assertEquals("Ann Lee", sent.get("FullName"));
		assertEquals("ann@example.com", sent.get("Email"));
		assertEquals("5550100200", sent.get("PhoneNo"));
	}

	@Test
	public void enquiryWithoutNameIsRefused() {
		// A name made only of a space counts as blank. The toast appears, no enquiry task starts
		// and the dialog stays open.
		AdEnquiryDialogFragment dialog = enquiry(" ", "ann@example.com", "5550100200");
		assertEquals("Please fill blank field.", ShadowToast.getTextOfLatestToast());
		assertNull(dialog.enquiryTask);
		assertTrue(dialog.getDialog().isShowing());
	}
}
