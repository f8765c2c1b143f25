/*
 * Tracks swipes in one event row's photo pager and writes each selected page index back into the
 * event through setRating. EventRowBinder later reads that value to restore the pager position and
 * to pick the photo to share.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

import com.lorsato.club.model.Venue;
import com.lorsato.club.utility.ViewPagerIntercept;

public class EventPageChangeListener implements OnPageChangeListener {
  
  final EventRowBinder binder;
  private ViewPagerIntercept pager=null;
  private Venue event = null;
  
  public EventPageChangeListener(EventRowBinder binder, ViewPagerIntercept pager, Venue event) {
	  
	this.binder = binder;
	this.pager = null;
	this.event = null;
	
	this.pager = pager;
	this.event = event;
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {
	Log.e("Club", "EventView onPageScrollStateChanged "+state);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	  // Passes the pager being scrolled to a static setter on ViewPagerIntercept on every scroll
	  // callback.
	  ViewPagerIntercept.setCheckview(pager);
  }

  @Override
  public void onPageSelected(int position) {
	
	event.setRating(position);
		
	Log.e("Club", "EventView Page Selected "+position);
  }
}
