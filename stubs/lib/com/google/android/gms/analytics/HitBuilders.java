// Stand-in for HitBuilders of the Google Play services library, which is not available here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter maps of event and screen view hits.
 */
public class HitBuilders
{
	public static class EventBuilder
	{
		private final Map<String, String> map = new HashMap<String, String>();

		public EventBuilder(String category, String action)
		{
			map.put("&t", "event");
			map.put("&ec", category);
			map.put("&ea", action);
		}

		public EventBuilder setLabel(String label)
		{
			map.put("&el", label);
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(map);
		}
	}

	public static class ScreenViewBuilder
	{
		private final Map<String, String> map = new HashMap<String, String>();

		public ScreenViewBuilder()
		{
			map.put("&t", "screenview");
		}

		public ScreenViewBuilder setNewSession()
		{
			map.put("&sc", "start");
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(map);
		}
	}
}
