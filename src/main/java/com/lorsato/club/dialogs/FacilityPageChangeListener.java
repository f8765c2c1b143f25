/*
 * Keeps the facility image indicator on the selected page: each selection moves the indicator to
 * that position, but only when the owner's facility has more than one image, the same case in
 * which the indicator was attached.
 */
package com.lorsato.club.dialogs;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

class FacilityPageChangeListener implements OnPageChangeListener {
	final FacilityDetailFragment owner;

	FacilityPageChangeListener(FacilityDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int currentPage, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (this.owner.facility!=null) {
			if (this.owner.facility.getImages().size() > 1) {
				owner.pageIndicator.setCurrentItem(position);
			}
		}
		Log.e("Club", "Page Selected " + position);
	}
}
