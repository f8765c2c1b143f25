// Stand-in for Tracker of the Google Play services library, which is not available here.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every hit it is sent, with the values set on the tracker, in hits instead of sending it.
 */
public class Tracker
{
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	private final GoogleAnalytics analytics;

	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId)
	{
		this.analytics = analytics;
		values.put("&tid", trackingId);
	}

	public void enableExceptionReporting(boolean enable)
	{
	}

	public void enableAdvertisingIdCollection(boolean enable)
	{
	}

	public void enableAutoActivityTracking(boolean enable)
	{
	}

	public void setUseSecure(boolean useSecure)
	{
	}

	public void setClientId(String clientId)
	{
		values.put("&cid", clientId);
	}

	public void set(String key, String value)
	{
		values.put(key, value);
	}

	public void setScreenName(String screenName)
	{
		values.put("&cd", screenName);
	}

	public void send(Map<String, String> params)
	{
		if (!analytics.appOptOut)
		{
			Map<String, String> hit = new HashMap<String, String>(values);
			hit.putAll(params);
			hits.add(hit);
		}
	}
}
