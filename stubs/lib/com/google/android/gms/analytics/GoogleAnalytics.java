// Stand-in for GoogleAnalytics of the Google Play services library, which is not available here.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers and holds the app-wide opt-out. Nothing is sent anywhere.
 */
public class GoogleAnalytics
{
	private static GoogleAnalytics instance = null;

	boolean appOptOut = false;

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(this, trackingId);
	}

	public void setLocalDispatchPeriod(int seconds)
	{
	}

	public void setDryRun(boolean dryRun)
	{
	}

	/**
	 * While opted out, trackers drop the hits they are sent.
	 */
	public void setAppOptOut(boolean optOut)
	{
		appOptOut = optOut;
	}
}
