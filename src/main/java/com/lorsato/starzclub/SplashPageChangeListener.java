/*
 * Keeps the splash circle indicator in step with the ad pager; only page selection does anything.
 */
package com.lorsato.starzclub;

import android.support.v4.view.ViewPager;
import android.util.Log;

class SplashPageChangeListener implements ViewPager.OnPageChangeListener
{
	final SplashScreen screen;
	

	SplashPageChangeListener(SplashScreen screen) {
		this.screen = screen;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// The indicator moves only when an ad is loaded and it has more than one pager; with a
		// single page it is left alone.
		if(this.screen.splashAd != null && this.screen.splashAd.getPagers().size() > 1) {
			this.screen.pageIndicator.setCurrentItem(position);
		}

		Log.e("Club", "Page Selected " + position);
	}
}
