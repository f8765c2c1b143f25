// Stand-in for AdView of the Google Play services library, which is not available here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Takes the place of an ad: it keeps its size, unit id and last request and draws nothing.
 */
public class AdView extends View
{
	private AdSize adSize = null;

	private String adUnitId = null;

	private AdRequest request = null;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request)
	{
		this.request = request;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (adSize == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}
}
