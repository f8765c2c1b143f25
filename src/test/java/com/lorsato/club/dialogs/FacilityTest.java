/*
 * Tests the facilities tab, which is tab 2 of HomeScreen, and the screens it opens, against the
 * stub server. It covers the grouped expandable list, FacilityDetailScreen with its media pager
 * and HTML description, MediaGalleryScreen with zoomable pages and sharing, video and GIF pages,
 * and an unknown facility. Detail screens are built from an intent whose "extra_Bundle" holds
 * "extra_FacilityId". Pager pages are found through the position tag on their image view, and the
 * config installs ShadowGifMovie for the GIF page.
 */
package com.lorsato.club.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorsato.club.model.Folder;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.FacilityDetailScreen;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.MediaGalleryScreen;
import com.lorsato.starzclub.R;
import com.lorsato.testing.ServerRule;
import com.lorsato.testing.ShadowGifMovie;

import clubserver.ClubServer;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifMovie.class)
public class FacilityTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void facilitiesGroupedAndRowOpensDetail() {
		FacilityListFragment list = facilityList();
		HomeScreen home = (HomeScreen) list.getActivity();
		ExpandableListAdapter groups = list.expandableList.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		assertEquals("Sports", ((Folder) groups.getGroup(0)).getName());
		assertEquals(2, groups.getChildrenCount(0));
		assertEquals("Dining", ((Folder) groups.getGroup(1)).getName());
		// Both groups are expected to be expanded as soon as the list is shown.
		assertTrue(list.expandableList.isGroupExpanded(0) && list.expandableList.isGroupExpanded(1));

		// The child view is built straight from the adapter, so its click handler can be fired
		// without the list laying it out.
		View row = groups.getChildView(0, 0, false, null, list.expandableList);
		assertEquals("Swimming pool", ((TextView) row.findViewById(R.id.txt_FacilityName)).getText().toString());
		row.findViewById(R.id.rlay_facility_row).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(FacilityDetailScreen.class.getName(), intent.getComponent().getClassName());

		FacilityDetailScreen detail = Robolectric.buildActivity(FacilityDetailScreen.class, intent).setup().get();
		ViewPagerIntercept pager = (ViewPagerIntercept) detail.findViewById(R.id.viewpager_media);
		ServerRule.waitFor(() -> pager.getAdapter() != null);
		// The first facility's pager holds two media pages.
		assertEquals(2, pager.getAdapter().getCount());
		WebView web = (WebView) ((LinearLayout) detail.findViewById(R.id.llay_webview_container)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("25 m indoor pool"));
	}

	@Test
	public void withoutServerReplyShowsPopupAndCachedList() {
		facilityList();
		// Stopping the server after a first successful load means the second tab gets no reply. It
		// must still show both groups, with the connection message visible.
		ClubServer.stop();
		FacilityListFragment list = facilityList();
		assertEquals(2, list.expandableList.getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, list.popupText.getVisibility());
		assertEquals("Server connectivity not possible,\nPlease try again.", list.popupText.getText().toString());
	}

	@Test
	public void galleryFromDetailSwipesAndSharesTheShownImage() throws Exception {
		FacilityDetailScreen detail = openDetail(1);
		page(detail, 0).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaGalleryScreen.class.getName(), intent.getComponent().getClassName());

		MediaGalleryScreen gallery = Robolectric.buildActivity(MediaGalleryScreen.class, intent).setup().get();
		ViewPagerIntercept pager = (ViewPagerIntercept) gallery.findViewById(R.id.viewpager_media);
		// Moves to the second page and waits until its ImageViewTouch holds a FastBitmapDrawable.
		// The indicator's private currentItem field is then read to confirm it followed the pager.
		pager.setCurrentItem(1);
		ServerRule.waitFor(() -> zoomed(pager, 1));
		assertEquals(1, (int) ReflectionHelpers.getField(gallery.findViewById(R.id.circlePageIndicator), "currentItem"));

		gallery.findViewById(R.id.img_Share).performClick();
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The share intent is wrapped in a chooser. The streamed file, shared_image.jpg in the
		// files directory, must hold exactly the bytes of the stub server's club.png.
		assertTrue(stream.toString().endsWith("shared_image.jpg"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/club.png")),
				Files.readAllBytes(new File(gallery.getFilesDir(), "shared_image.jpg").toPath()));
	}

	@Test
	public void videoPagePlaysInAViewerAndGifPageMoves() {
		FacilityDetailScreen detail = openDetail(3);
		page(detail, 1).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getData().toString().endsWith("/media/tour.mp4"));

		((ViewPagerIntercept) detail.findViewById(R.id.viewpager_media)).setCurrentItem(1);
		// Page 2 is built only once the pager moves next to it, so the test moves to item 1 first.
		// The GIF page counts as ready when its image view's movie field is set.
		ServerRule.waitFor(() -> page(detail, 2) != null);
		NetworkImageView gif = page(detail, 2);
		ServerRule.waitFor(() -> ReflectionHelpers.getField(gif, "movie") != null);
	}

	/** The facilities tab of a new home screen, once its list is shown. */
	private static FacilityListFragment facilityList() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.getSupportActionBar().setSelectedNavigationItem(2);
		ServerRule.waitFor(() -> home.getTabManager().getFragmentAt(2) != null);
		FacilityListFragment list = (FacilityListFragment) home.getTabManager().getFragmentAt(2);
		ServerRule.waitFor(() -> list.expandableList.getExpandableListAdapter() != null);
		return list;
	}

	@Test
	public void unknownFacilityShowsTheServerMessage() {
		// Id 99 is unknown to the stub server, and the server's message is shown in the popup text
		// view.
		FacilityDetailScreen detail = Robolectric.buildActivity(FacilityDetailScreen.class, detailIntent(99)).setup().get();
		TextView popup = (TextView) detail.findViewById(R.id.txt_popup);
		ServerRule.waitFor(() -> popup.getVisibility() == View.VISIBLE);
		assertEquals("This facility was not found.", popup.getText().toString());
	}

	/**
	 * The id goes into a bundle under "extra_FacilityId", and the bundle goes into the intent
	 * under "extra_Bundle".
	 */
	private static Intent detailIntent(int facilityId) {
		Bundle bundle = new Bundle();
		bundle.putInt("extra_FacilityId", facilityId);
		return new Intent(RuntimeEnvironment.getApplication(), FacilityDetailScreen.class).putExtra("extra_Bundle", bundle);
	}

	private static FacilityDetailScreen openDetail(int facilityId) {
		FacilityDetailScreen detail = Robolectric.buildActivity(FacilityDetailScreen.class, detailIntent(facilityId)).setup().get();
		// Waits until the first pager page exists, so callers can click it at once.
		ServerRule.waitFor(() -> page(detail, 0) != null);
		return detail;
	}

	/** The image view of the pager page at the position, null while that page is not built. */
	private static NetworkImageView page(android.app.Activity screen, int position) {
		// Pages are matched by the position tag stored on their image view under the
		// networkImageView id, not by child index, because a ViewPager's child order need not
		// follow page positions.
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.viewpager_media);
		for (int i = 0; i < pager.getChildCount(); i++) {
			NetworkImageView image = (NetworkImageView) pager.getChildAt(i).findViewById(R.id.networkImageView);
			if (Integer.valueOf(position).equals(image.getTag(R.id.networkImageView))) {
				return image;
			}
		}
		return null;
	}

	/**
	 * Uses the same lookup as page. It returns true only when that page's zoom view has a
	 * FastBitmapDrawable, and false while the page does not exist.
	 */
	private static boolean zoomed(ViewGroup pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (Integer.valueOf(position).equals(page.findViewById(R.id.networkImageView).getTag(R.id.networkImageView))) {
				return ((ImageViewTouch) page.findViewById(R.id.img_zoom)).getDrawable() instanceof FastBitmapDrawable;
			}
		}
		return false;
	}
}
