/*
 * Keeps the gallery's circle indicator on the selected page and ignores scroll callbacks. The
 * indicator moves only when there is more than one item, which matches when MediaGalleryFragment
 * bound it.
 */
package com.lorsato.club.dialogs;

import android.support.v4.view.ViewPager;
import android.util.Log;

class MediaPageChangeListener implements ViewPager.OnPageChangeListener {
	final MediaGalleryFragment owner;

	MediaPageChangeListener(MediaGalleryFragment owner) {
		this.owner = owner;
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public void onPageSelected(int position) {
		if (owner.mediaItems != null && owner.mediaItems.size() > 1)
			owner.pageIndicator.setCurrentItem(position);
		Log.e("Club", "Page Selected " + position);
	}
}
