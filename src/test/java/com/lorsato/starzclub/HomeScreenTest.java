/*
 * Robolectric tests of the home screen, run against the ServerRule test server and the data that
 * ClubServer exposes. They cover the tab bar and view pager, the wall list with paging and
 * pull-to-refresh, the tutorial dialogs, sharing, the saved feed offline, the category carousel
 * and its see-all screen, the analytics opt-out and the compulsory-update dialog. Work answered by
 * the server is awaited with ServerRule.waitFor, and work posted on the UI thread is run by idling
 * the main looper. Several tests change ClubServer.data() or ClubServer.posts() before building
 * the activity, so that the screen reads the changed data.
 */
package com.lorsato.starzclub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.lorsato.club.analytics.AnalyticsHelper;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.testing.ServerRule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import clubserver.ClubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The wall list once the first page of the server's feed is on it. */
	static ListView openWall(HomeScreen home) {
		// The fragment at index 0 of the tab manager is the wall. The count must pass 1 because
		// the footer is always one of the positions.
		ListView list = ((WallFragment) home.getTabManager().getFragment(0)).getWallListView();
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** The row view at an adapter position, scrolled into view as a person would. */
	static View row(ListView list, int position) {
		// A ListView holds child views only for visible rows, so the child index is the position
		// less the first visible position. For example, position 12 with first visible 10 gives
		// child 2. Idling first lets the selection lay the rows out.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Starts the next page as the list's end in view does, then pulls while it loads: the spinner stops at once. */
	public static void pullWhileThePageLoads(AbsListView.OnScrollListener screen, ListView list, SwipeRefreshLayout swipe) {
		// Passing first 0 with a visible count equal to the total tells the listener that the
		// list's end is showing, which starts the next page. The refresh is then pulled while that
		// load runs.
		screen.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void homeOpensOnTheWallWithRowsOfSeveralFeedTypes() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		ListView list = openWall(home);
		assertEquals(5, home.getSupportActionBar().getTabCount());
		assertEquals(0, home.getViewPager().getCurrentItem());
		// Collects the view type of every row except the footer, so the test can check that each
		// expected feed type appears at least once.
		Set<Integer> types = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			types.add(list.getAdapter().getItemViewType(i));
		}
		// event, message, unsupported, business carousel, ad banner, offer carousel, user posts
		assertTrue(types.toString(), types.containsAll(List.of(1, 2, 3, 5, 6, 9, 11)));
		assertEquals("Quiz night", ((TextView) row(list, 1).findViewById(R.id.txt_Title)).getText().toString());
		assertEquals("Car park closed", ((TextView) row(list, 3).findViewById(R.id.txt_MessageTypeName)).getText().toString());
		// Row 0 carries an update button, and the test checks the text of the dialog it opens.
		row(list, 0).findViewById(R.id.txt_update).performClick();
		assertEquals("Update app to access new feature.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void tabsFollowTheBarAndBackReturnsToTheWall() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Selecting tab 3 must move the pager to page 3 and change the bar title. Back on a tab
		// other than the wall then returns to page 0 instead of leaving.
		home.getSupportActionBar().getTabAt(3).select();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, home.getViewPager().getCurrentItem());
		assertEquals("Messages", home.getSupportActionBar().getTitle().toString());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, home.getViewPager().getCurrentItem());
		assertEquals("Post", home.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void tutorialsShowOnceEachInTurn() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Tutorial1 shows on the first start, and its button opens Tutorial2. After both are
		// dismissed, a second activity shows neither, so the seen state outlives the first
		// activity.
		DialogFragment scroll = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Tutorial1");
		scroll.getDialog().findViewById(R.id.btn_gotit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment swipe = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Tutorial2");
		swipe.getDialog().findViewById(R.id.btn_gotit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(home.getSupportFragmentManager().findFragmentByTag("Tutorial2"));
		ActivityController<HomeScreen> again = Robolectric.buildActivity(HomeScreen.class).setup();
		assertNull(again.get().getSupportFragmentManager().findFragmentByTag("Tutorial1"));
		assertNull(again.get().getSupportFragmentManager().findFragmentByTag("Tutorial2"));
		// from the menu; a restore closes the swipe step, which has no tab to point at then
		shadowOf(again.get()).clickMenuItem(R.id.menuitem_tutorial);
		shadowOf(Looper.getMainLooper()).idle();
		((DialogFragment) again.get().getSupportFragmentManager().findFragmentByTag("Tutorial1")).getDialog().findViewById(R.id.btn_gotit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		again.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(again.get().getSupportFragmentManager().findFragmentByTag("Tutorial2"));
	}

	@Test
	public void shareTheAppStartsTheChooserWithTheStoreLink() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// The chooser carries the title "Share App", and the wrapped share intent's text holds the
		// app's store link.
		shadowOf(home).clickMenuItem(R.id.menuitem_shareapp_extra);
		Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.lorsato.starzclub"));
	}

	@Test
	public void refreshAndTheEndOfTheListLoadNewerAndOlderEntries() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		ListView list = openWall(home);
		// The first page holds ten entries besides the footer.
		assertEquals(10, list.getAdapter().getCount() - 1);
		WallFragment wall = (WallFragment) home.getTabManager().getFragment(0);
		pullWhileThePageLoads(wall, list, (SwipeRefreshLayout) wall.getView().findViewById(R.id.swipe_refresh_widget));
		// Bringing the footer into view loads the older page, giving 16 entries.
		row(list, list.getAdapter().getCount() - 1);
		ServerRule.waitFor(() -> list.getAdapter().getCount() - 1 == 16);
		assertEquals("Spring dinner", ((TextView) row(list, 15).findViewById(R.id.txt_Title)).getText().toString());
		// the footer in view asks once more, for nothing older; a pull while that runs is ignored
		View footer = list.getAdapter().getView(16, null, list);
		// A footer whose progress bar has gone means the last request for older entries has
		// finished, so the refresh below does not overlap it.
		ServerRule.waitFor(() -> footer.findViewById(R.id.progressbar).getVisibility() == View.GONE);

		((List<Object>) ClubServer.data().get("Wall")).add(0, Map.of("FeedType", 2, "Ref", 2, "PostedOn", "2026-01-01T10:00:00"));
		((WallFragment) home.getTabManager().getFragment(0)).onRefresh();
		// The entry added at index 0 of the server's Wall list comes back through onRefresh as a
		// newer entry. The count rises from 16 to 17 and the entry is drawn at the top.
		ServerRule.waitFor(() -> list.getAdapter().getCount() - 1 == 17);
		assertEquals("Membership fees", ((TextView) row(list, 0).findViewById(R.id.txt_MessageTypeName)).getText().toString());
	}

	@Test
	public void aRowsShareStartsTheChooserWithTheItemsTextAndPhoto() {
		// the image cache and FileProvider's roots are kept per process: start them on this test's files, as a new app process would
		ReflectionHelpers.setStaticField(VolleySingletonCacheDir.class, "mInstance", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		ListView list = openWall(home);
		// The second page has to be loaded because the business row checked at position 12 lies
		// past the first ten entries.
		row(list, list.getAdapter().getCount() - 1);
		ServerRule.waitFor(() -> list.getAdapter().getCount() - 1 == 16);
		View business = row(list, 12);
		NetworkImageView photo = (NetworkImageView) business.findViewById(R.id.networkImageView);
		// Waits until the photo is no longer the loading placeholder, so that the share has a
		// loaded image to attach.
		ServerRule.waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_imageloading);
		business.findViewById(R.id.img_Share).performClick();
		Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Corner Bakery", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text joins the description, the business name and the location with blank
		// lines, and the photo goes as an image stream.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Fresh bread every morning, 10% off for members.\n\nCorner Bakery\n\nLocation : 3 Mill Lane"));
		assertEquals("image/*", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void offlineTheWallShowsTheSavedFeed() {
		// The first start, made online, fills the saved feed. With no active network, the second
		// start must still draw row 1 from that saved feed.
		openWall(Robolectric.buildActivity(HomeScreen.class).setup().get());
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		assertEquals("Quiz night", ((TextView) row(openWall(home), 1).findViewById(R.id.txt_Title)).getText().toString());
	}

	/** Ten more approved Achievement posts (Id 101-110), newer than the club's one (Id 3). */
	static void publishAchievements() {
		for (int i = 101; i <= 110; i++) {
			// Each map is copied into a HashMap so that the entry can be changed later, because
			// Map.of is immutable. CategoryId 2 and Status 2 are the values these posts need to
			// count as approved Achievement posts.
			ClubServer.posts().add(new HashMap<>(Map.of("Id", i, "Title", "Achievement " + i, "Description", "Well done.", "UserName", "Member",
					"CategoryId", 2, "Status", 2, "PostedOn", "2026-01-01T10:00:00", "Media", List.of())));
		}
	}

	@Test
	public void theCarouselPagesThroughACategorysPosts() {
		publishAchievements();
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Row 4 is the Achievement carousel. Its first load gives 10 pages, and page 9, the last,
		// fetches the older post, which makes 11.
		ViewPager pager = (ViewPager) row(openWall(home), 4).findViewById(R.id.viewpager_userarticle);
		assertEquals(10, pager.getAdapter().getCount());
		pager.setCurrentItem(9);
		ServerRule.waitFor(() -> pager.getAdapter().getCount() == 11);
		pager.setCurrentItem(10);
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> titles = new HashSet<>();
		// A ViewPager also keeps pages next to the current one as children, so the titles are
		// gathered from every child instead of one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.txt_Title)).getText().toString());
		}
		assertTrue(titles.toString(), titles.contains("Junior team wins the cup"));
	}

	@Test
	public void seeAllListsTheCategory() {
		publishAchievements();
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// See-all starts SeeAllPostScreen, and the same intent is then used to build that screen,
		// so the category it carries decides the title and the entries.
		row(openWall(home), 4).findViewById(R.id.llay_SeeAll).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SeeAllPostScreen.class.getName(), intent.getComponent().getClassName());
		SeeAllPostScreen screen = Robolectric.buildActivity(SeeAllPostScreen.class, intent).setup().get();
		assertEquals("All Achievement List", screen.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		ServerRule.waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount() - 1);
		// Entries come newest first, so Achievement 110 leads, and the club's older post arrives
		// only with the next page at position 10.
		assertEquals("Achievement 110", ((TextView) row(list, 0).findViewById(R.id.txt_Title)).getText().toString());
		// The fragment in android.R.id.content is the list's scroll and refresh listener.
		pullWhileThePageLoads((AbsListView.OnScrollListener) screen.getSupportFragmentManager().findFragmentById(android.R.id.content), list,
				(SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_widget));
		row(list, 10);
		ServerRule.waitFor(() -> list.getAdapter().getCount() - 1 == 11);
		assertEquals("Junior team wins the cup", ((TextView) row(list, 10).findViewById(R.id.txt_Title)).getText().toString());
	}

	@Test
	public void aStoredTrackingOptOutHoldsAtStart() {
		// A stored opt-out of true, with the analytics opt-out reset as in a new process, must
		// lead to no hits during start. The finally block clears the opt-out again, because the
		// GoogleAnalytics instance is kept for the whole process.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("trackingPreference", true).commit();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
		analytics.setAppOptOut(false); // as a new process starts
		AnalyticsHelper.getTracker().hits.clear();
		try {
			Robolectric.buildActivity(HomeScreen.class).setup();
			assertTrue(AnalyticsHelper.getTracker().hits.isEmpty());
		} finally {
			analytics.setAppOptOut(false);
		}
	}

	@Test
	public void compulsoryVersionOnTheServerShowsTheUpdateDialog() {
		((Map<String, Object>) ClubServer.data().get("Version")).put("MinVersionNo", 2);
		// With MinVersionNo raised to 2, the start shows the update dialog, records
		// sp_iscompulsory and finishes the activity when the negative button is pressed.
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1", shadowOf(dialog).getTitle().toString());
		assertTrue(home.getSharedPreferences("ClubSharedpreferences", 0).getBoolean("sp_iscompulsory", false));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
