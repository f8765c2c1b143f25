/*
 * Edge-swipe bookkeeping for one inner pager, stored as that pager's view tag by
 * ViewPagerIntercept.canScroll. It records when the first attempt at the edge happened, how long
 * attempts have continued, and how many have been let through.
 */
package com.lorsato.club.utility;

class ScrollState {
	
	final ViewPagerIntercept owner;
	
	private long firstTimestamp;
	
	private long secondTimestamp;
	
	/**
	 * Second timestamp minus first; stays 0 until a second edge attempt is seen.
	 */
	private long elapsedTime;
	
	private int swipeCount;
	
	private int pendingCount;
	
	ScrollState(final ViewPagerIntercept owner) {
		this.owner = owner;
		
		firstTimestamp = 0L;
		
		secondTimestamp = 0L;
		
		elapsedTime = 0L;
		
		swipeCount = 0;
		
		pendingCount = 0;
	}

	public long getFirstTimestamp() {
		return firstTimestamp;
	}
	
	public void setSwipeCount(final int swipeCount) {
		this.swipeCount = swipeCount;
	}

	public void setFirstTimestamp(long firstTimestamp) {
		this.firstTimestamp = firstTimestamp;
	}

	public long getSecondTimestamp() {
		return secondTimestamp;
	}

	public void setSecondTimestamp(long secondTimestamp) {
		this.secondTimestamp = secondTimestamp;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public int getSwipeCount() {
		return swipeCount;
	}

	/**
	 * Zeroing the first timestamp makes the next edge attempt start a new timing window.
	 */
	public void reset() {
		this.firstTimestamp = 0L;
		
		this.secondTimestamp = 0L;
		
		this.elapsedTime = 0L;
		
		this.swipeCount = 0;
		
		this.pendingCount = 0;
	}
}
