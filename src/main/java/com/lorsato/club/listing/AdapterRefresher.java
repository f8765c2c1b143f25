/*
 * Runnable that postToUiThread queues on the UI thread to reattach or refresh a DetailPagerAdapter
 * on a row's pager. It does nothing when either is null or the hosting Activity is finishing.
 */
package com.lorsato.club.listing;

import android.app.Activity;

import com.lorsato.club.gallery.DetailPagerAdapter;

class AdapterRefresher implements Runnable
{
	final UserArticleItem parent;
	
	private final DetailPagerAdapter adapter;
	private final ArticlePager holder;
	private final String action;
	
	AdapterRefresher(UserArticleItem parent, 
			DetailPagerAdapter adapter, ArticlePager holder, 
			String action)
	{
		this.parent = parent;
		this.adapter = adapter;
		this.holder = holder;
		this.action = action;
	}
	@Override
	public void run()
	{
		if(null != adapter && null != holder)
		{
			// parent.context must be an Activity, or this cast throws ClassCastException.
			if(!((Activity)parent.context).isFinishing())
			{
				// "0" and "1" attach the adapter again; any other action only refreshes it
				if(action.equalsIgnoreCase("0"))
				{	
					holder.viewPager.setAdapter(adapter);
				}
				else if(action.equalsIgnoreCase("1"))
				{
					holder.viewPager.setAdapter(adapter);
				}
				else
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
