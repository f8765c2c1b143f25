/*
 * ViewPager that decides when a horizontal drag should move this outer pager instead of one
 * registered inner ViewPager held in a static field. While the inner pager can still page in the
 * drag direction, its state is reset and the usual scroll check runs. At its first or last page,
 * the outer pager is held back for the first 50 ms of edge drag and then allowed to take over.
 * Timing is kept in a ScrollState stored as the inner pager's tag.
 */
package com.lorsato.club.utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPagerIntercept.
 *
 */
public class ViewPagerIntercept extends ViewPager { 
	
	/**
	 * Class Level Variables.
	 */
	private static volatile View checkView = null;
	
	/**
	 * When true, touches go straight to the children and this pager never takes the gesture.
	 */
	private boolean interceptDisabled = false;

	/**
	 * Constructor.
	 * @param context
	 * @param attrs
	 */
	public ViewPagerIntercept(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @return the checkView
	 */
	public static View getCheckview() {
		return checkView;
	}

	/**
	 * @param checkView the checkView to set
	 */
	public static void setCheckview(View checkView) {
		ViewPagerIntercept.checkView = checkView;
	}

	/**
	 * OnInterceptTouchEvent.
	 */
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(interceptDisabled) {
			return false;
		}
        return super.onInterceptTouchEvent(ev);
    }

	/**
	 * canScroll.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		
		// Returning true tells ViewPager that a child can scroll, so this pager doesn't start
		// dragging; returning false lets it drag.
		if(v != this && v instanceof ViewPager) {
			
			if(null != checkView && checkView == v) {
				
				ScrollState scrollState;
				
				if(null != checkView.getTag()) {
					scrollState = (ScrollState)checkView.getTag();
				} else {
					scrollState = new ScrollState(this);
				}
				
				int publicationItem = ((ViewPager)checkView).getCurrentItem();
				int count = ((ViewPager)checkView).getAdapter().getCount();
				
				// Edge means the last page with dx < 0 or the first page with dx > 0; with one
				// page, any nonzero dx is an edge.
				if(!((publicationItem == (count - 1) && dx < 0) || (publicationItem == 0 && dx > 0))) {
					
					scrollState.reset();
					
					checkView.setTag(scrollState);
				} else {
					
					if(count == 1) {
						checkView.setTag(scrollState);
						return false; // Pager has only one item.
					}
					
					if(scrollState.getFirstTimestamp() == 0) {
						scrollState.setFirstTimestamp(System.currentTimeMillis());
					} else {
						scrollState.setSecondTimestamp(System.currentTimeMillis());
						
						scrollState.setElapsedTime(scrollState.getSecondTimestamp() - scrollState.getFirstTimestamp());
					}
					
					// Example: edge calls at 0, 30 and 60 ms. The first two block this pager, and
					// the third has elapsed 60 and lets it scroll.
					if(scrollState.getElapsedTime() > 50) {
						
						scrollState.setSwipeCount(scrollState.getSwipeCount() + 1);
						
						// After 20 released calls the state resets, which restarts the 50 ms hold.
						if(scrollState.getSwipeCount() >= 20) {
							scrollState.reset();
						}
						
						checkView.setTag(scrollState);
						
						Log.e("Club", "IN hashCode "+v.hashCode() +" checkV "+checkV+" dx = "+dx+" x = "+x+" y = "+y);
						
						return false;
					} else {
						
						checkView.setTag(scrollState);
						
						Log.e("Club", "SKIP IN hashCode "+v.hashCode() +" checkV "+checkV+" dx = "+dx+" x = "+x+" y = "+y);
						
						return true;
					}
					
				}	
			} else {
				Log.e("Club", "OUT hashCode "+v.hashCode()+" checkV "+checkV+" dx = "+dx+" x = "+x+" y = "+y);
			}	
		} 
		
		return super.canScroll(v, checkV, dx, x, y);
    }
}
