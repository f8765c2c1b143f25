/*
 * Listens to a listing row's photo pager. On each page selection it stores the index on the Place
 * with setRating; bindView uses that index to restore the pager position, and shareListing uses it
 * to choose the photo. Scroll callbacks pass the pager to ViewPagerIntercept.setCheckview, and
 * scroll-state changes are only logged.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lorsato.club.model.Place;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * The MediaPageListener.
 * */
public class MediaPageListener implements ViewPager.OnPageChangeListener {

	// The Owner For Listing.
	final ListingRowRenderer owner;
	
	// The ViewPager For display Media.
	private ViewPagerIntercept pager = null;
	
	// The Selected Listing.
	private Place listing = null;
	
	public MediaPageListener(ListingRowRenderer owner, ViewPagerIntercept pager,
			Place listing) {
		this.owner = owner;
		this.pager = null;
		this.listing = null;
		this.pager = pager;
		this.listing = listing;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.e("Club","SingleAdView onPageScrollStateChanged "+ state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		ViewPagerIntercept.setCheckview(pager);
	}

	// Remembers the shown photo on the listing.
	@Override
	public void onPageSelected(int position) {
		// The index is saved on the Place rather than on the row, so it stays with the listing
		// when the row view is reused for another item.
		listing.setRating(position);
		Log.e("Club", "SingleAdView Page Selected " + position);
	}

}
