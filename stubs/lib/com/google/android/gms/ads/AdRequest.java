// Stand-in for AdRequest of the Google Play services library, which is not available here.
package com.google.android.gms.ads;

import android.location.Location;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The targeting of one ad request, as the Builder was given it.
 */
public final class AdRequest
{
	final Set<String> keywords;

	final Date birthday;

	final int gender;

	final Location location;

	final AdMobExtras extras;

	private AdRequest(Builder builder)
	{
		keywords = new HashSet<String>(builder.keywords);
		birthday = builder.birthday;
		gender = builder.gender;
		location = builder.location;
		extras = builder.extras;
	}

	public static final class Builder
	{
		private final Set<String> keywords = new HashSet<String>();

		private Date birthday = null;

		private int gender = 0;

		private Location location = null;

		private AdMobExtras extras = null;

		public Builder addKeyword(String keyword)
		{
			keywords.add(keyword);
			return this;
		}

		public Builder setBirthday(Date birthday)
		{
			this.birthday = birthday;
			return this;
		}

		public Builder setGender(int gender)
		{
			this.gender = gender;
			return this;
		}

		public Builder setLocation(Location location)
		{
			this.location = location;
			return this;
		}

		public Builder addNetworkExtras(AdMobExtras extras)
		{
			this.extras = extras;
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(this);
		}
	}
}
