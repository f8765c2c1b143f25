// Stand-in for AdMobExtras of the Google Play services library, which is not available here.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

/**
 * AdMob network extras (ad colours) of an ad request.
 */
public final class AdMobExtras
{
	private final Bundle extras;

	public AdMobExtras(Bundle extras)
	{
		this.extras = extras;
	}
}
