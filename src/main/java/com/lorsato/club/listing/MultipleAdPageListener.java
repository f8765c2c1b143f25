/*
 * Page-change listener for a multiple-ad row. Each selected page index is saved as the Bucket's
 * count, which MultipleAdItem passes to setCurrentItem on the next bind. Every scroll frame passes
 * the pager to ViewPagerIntercept.setCheckview.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

import com.lorsato.club.model.Bucket;
import com.lorsato.club.utility.ViewPagerIntercept;

public class MultipleAdPageListener implements OnPageChangeListener
{
	final MultipleAdItem parent;
	
	private ViewPagerIntercept viewPager = null;
	private Bucket adData = null;
	
	public MultipleAdPageListener(MultipleAdItem parent, ViewPagerIntercept viewPager, Bucket adData)
	{
		this.parent = parent;
		this.viewPager = viewPager;
		this.adData = adData;
	}
	@Override
	public void onPageScrollStateChanged(int state)
	{
		Log.e("Club", "MultipleAdView onPageScrollStateChanged "+state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		ViewPagerIntercept.setCheckview(viewPager);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Swiping to the third page stores 2, so the next bind reopens that page.
		adData.setCount(position);
		Log.e("Club", "MultipleAdView Page Selected "+position);
	}
}
