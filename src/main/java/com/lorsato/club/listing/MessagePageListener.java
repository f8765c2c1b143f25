/*
 * Page-change listener for a message row's pager that writes each newly selected page index into
 * the row's Event through setCapacity. On every scroll frame it hands the pager to
 * ViewPagerIntercept.setCheckview.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

import com.lorsato.club.model.Event;
import com.lorsato.club.utility.ViewPagerIntercept;

public class MessagePageListener implements OnPageChangeListener
{
	final MessageItemBinder parent;
	
	private ViewPagerIntercept viewPager = null;
	private Event adData = null;
	
	public MessagePageListener(MessageItemBinder parent, ViewPagerIntercept viewPager, Event adData)
	{
		this.parent = parent;
		this.viewPager = viewPager;
		this.adData = adData;
	}
	@Override
	public void onPageScrollStateChanged(int state)
	{
		Log.e("Club", "MessageView onPageScrollStateChanged "+state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		ViewPagerIntercept.setCheckview(viewPager);
	}

	@Override
	public void onPageSelected(int position)
	{
		// The index is zero-based, so selecting the second page stores 1.
		adData.setCapacity(position);
		Log.e("Club", "MessageView Page Selected "+position);
	}
}
