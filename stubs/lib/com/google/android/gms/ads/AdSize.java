// Stand-in for AdSize of the Google Play services library, which is not available here.
package com.google.android.gms.ads;

/**
 * An ad size in dp.
 */
public final class AdSize
{
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	final int width;

	final int height;

	public AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
