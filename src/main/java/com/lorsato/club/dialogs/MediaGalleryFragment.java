/*
 * Shows a swipeable pager of media items passed in through the fragment arguments, with a dot
 * indicator, and lets the user share the item on screen. The arguments supply the list, the start
 * position and which Volley singleton family loads the images. The same choice later picks the
 * disk cache handed to AppUtils.shareMedia. Sharing is reachable from the on-screen button or the
 * options menu item, and the button is hidden on devices with a permanent menu key. Page changes
 * go to MediaPageChangeListener, which keeps the indicator in step.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.android.volley.toolbox.VolleySingletonFilesDir;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Pager;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.SdkVersions;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public class MediaGalleryFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Package-visible so MediaPageChangeListener can check the item count. onCreateView replaces
	 * it with the argument list.
	 */
	ArrayList mediaItems = null;
	private ViewPagerIntercept viewPager = null;
	private MediaPagerAdapter adapter = null;
	private ImageView shareButton = null;
	/**
	 * Package-visible for MediaPageChangeListener, which moves it on page changes.
	 */
	CirclePageIndicator pageIndicator = null;
	/**
	 * 1 selects the VolleySingletonFilesDir family and 2 the VolleySingletonCacheDir family. It is
	 * read from extra_DirType, which defaults to 2. It stays 0 when no list or position was
	 * passed.
	 */
	private int dirType = 0;

	public MediaGalleryFragment() {
		mediaItems = new ArrayList();
		adapter = null;
	}

	/**
	 * Attaches the bundle as arguments, so onCreateView can read the items, position and cache
	 * family from it when the view is built.
	 */
	public static MediaGalleryFragment newInstance(Bundle b) {
		MediaGalleryFragment fragInstance = new MediaGalleryFragment();
		fragInstance.setArguments(b);
		return fragInstance;
	}

	// Shares the currently shown media item
	private void shareCurrentItem() {
		try {

			// Returns without sharing when there are no items. Any exception raised while sharing
			// is only printed.
			if (mediaItems == null || mediaItems.size() <= 0)
				return;

			DiskBasedCache cache = null;

			// Picks the disk cache from the same singleton family the adapter used in
			// onCreateView. Any other dirType leaves it null.
			if (dirType == 1)
				cache = VolleySingletonFilesDir.getInstance(getActivity())
						.getDiskBasedCache();
			else if (dirType == 2)
				cache = VolleySingletonCacheDir.getInstance(getActivity())
						.getDiskBasedCache();

			// The shared item is the one at the pager's current position. For example, after
			// swiping from position 0 to 2, it is mediaItems.get(2), cast to Pager.
			AppUtils.shareMedia(getActivity(), cache, null, null,
					(Pager) mediaItems.get(viewPager.getCurrentItem()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_Share:
			if (shareButton != null)
				shareCurrentItem();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		// Without this, onCreateOptionsMenu is not called and the share menu item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		Log.d("Club", "onCreateOptionsMenu " + getClass().getSimpleName());
		menuInflater.inflate(R.menu.menu_share, menu);

		MenuItem shareItem = menu.findItem(R.id.menuitem_share);
		// The condensed title keeps the plain string, while the full title is styled with the
		// Roboto font through FontUtils.
		shareItem.setTitleCondensed(getString(R.string.share));
		shareItem.setTitle(FontUtils.buildStyledText(getActivity(),
				getString(R.string.share), "Roboto_Regular.ttf"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View fragView = inflater.inflate(R.layout.fragment_mediagallery,
				container, false);
		viewPager = (ViewPagerIntercept) fragView
				.findViewById(R.id.viewpager_media);
		shareButton = (ImageView) fragView.findViewById(R.id.img_Share);
		shareButton.setOnClickListener(this);

		// Devices with a hardware menu key use the options menu for sharing
		if (SdkVersions.isAtLeastIceCreamSandwich()) {
			if (ViewConfiguration.get(getActivity()).hasPermanentMenuKey())
				shareButton.setVisibility(View.GONE);
			else
				shareButton.setVisibility(View.VISIBLE);
		}

		pageIndicator = (CirclePageIndicator) fragView
				.findViewById(R.id.circlePageIndicator);

		// Keeps one page on each side of the current one built, so the neighbouring images are
		// ready when the user swipes.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setClipChildren(false);

		if (getArguments() != null) {
			// The list is expected to hold Pager items, since shareCurrentItem casts the current
			// entry to Pager.
			mediaItems = (ArrayList) getArguments().getSerializable(
					"extra_Data");
			int position = getArguments().getInt("extra_Position", -1);
			// Without a list or a position, where the default is -1, the pager gets no adapter and
			// dirType stays 0.
			if (mediaItems != null && position != -1) {
				dirType = getArguments().getInt("extra_DirType", 2);
				// The two branches differ only in which singleton supplies the image loader and
				// request queue. A dirType other than 1 or 2 builds no adapter.
				if (dirType == 1)
					adapter = new MediaPagerAdapter(
							getActivity(),
							VolleySingletonFilesDir.getInstance(getActivity())
									.getImageLoader(),
							VolleySingletonFilesDir.getInstance(getActivity())
									.getRequestQueue(),
							2, LayoutInflater
									.from(getActivity()), mediaItems);
				else if (dirType == 2)
					adapter = new MediaPagerAdapter(
							getActivity(),
							VolleySingletonCacheDir.getInstance(getActivity())
									.getImageLoader(),
							VolleySingletonCacheDir.getInstance(getActivity())
									.getRequestQueue(),
							2, LayoutInflater
									.from(getActivity()), mediaItems);

				viewPager.setAdapter(adapter);

				// The indicator is bound only when there is more than one item.
				// MediaPageChangeListener applies the same test before moving it.
				if (mediaItems.size() > 1) {
					pageIndicator.setViewPager(viewPager);
				}

				// Passing false jumps straight to the start position without a scroll animation.
				// For example, position 3 opens directly on the fourth item.
				viewPager.setCurrentItem(position, false);
				// The listener is attached after the jump, so the initial move to the start
				// position is not reported to it.
				viewPager.setOnPageChangeListener(new MediaPageChangeListener(this));
			}
		}
		return fragView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
	}
	
	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		Log.d("Club", "onDestroyOptionsMenu " + getClass().getSimpleName());
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + getClass().getSimpleName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("Club", "onDetach " + getClass().getSimpleName());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuitem_share:
			// Consumes the share item. Other items fall through to the default handling below.
			shareCurrentItem();
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		Log.d("Club", "onOptionsMenuClosed " + getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		Log.d("Club", "onPrepareOptionsMenu " + getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
	}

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
