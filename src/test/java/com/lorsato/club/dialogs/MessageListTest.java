package com.lorsato.club.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.gcm.PushTest;
import com.lorsato.club.model.Inventory;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.NotificationDetailScreen;
import com.lorsato.starzclub.R;
import com.lorsato.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

	@Rule
	public ServerRule server = new ServerRule();

	HomeScreen home;

	/** Pushes the messages, then opens the messages tab and waits for its rows. */
	ListView messagesTab(String... titles) {
		for (int i = 0; i < titles.length; i++) {
			PushTest.push("1", PushTest.message(7 + i, titles[i]));
		}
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
		assertEquals(R.drawable.ic_unread, shadowOf(((ImageView) row.findViewById(R.id.img_readstatus)).getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.llay_notification_row).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(NotificationDetailScreen.class.getName(), detail.getComponent().getClassName());
		NotificationDetailScreen screen = Robolectric.buildActivity(NotificationDetailScreen.class, detail).setup().get();
		assertEquals("The pool is closed on Monday.", ((TextView) screen.findViewById(R.id.txt_text)).getText().toString());
		assertEquals(1, PushTest.stored().get(0).getCount());
	}

	@Test
	public void selectedMessageIsDeleted() {
		ListView list = messagesTab("Pool closed", "Gym open");
		String first = ((Inventory) list.getAdapter().getItem(0)).getTitle();
		list.getAdapter().getView(0, null, list).findViewById(R.id.chk_item).performClick();
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(R.id.menuitem_delete, 0);
		assertEquals("1 Messages Deleted Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PushTest.stored().size());
		assertNotEquals(first, PushTest.stored().get(0).getTitle());
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 1);
	}
}
