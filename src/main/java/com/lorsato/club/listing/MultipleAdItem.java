/*
 * Binds a list row that pages through a Bucket's entries with a CatalogPagerAdapter. Each bind
 * builds a new adapter, reopens the pager at the page stored in the Bucket's count, and attaches a
 * MultipleAdPageListener that writes the selected page back into that count. A row scrolled away
 * and back therefore returns to the same page.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.gallery.CatalogPagerAdapter;
import com.lorsato.club.model.Bucket;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

public final class MultipleAdItem
{
	private Context context = null;
	
	private BaseAdapter adapter = null;
	
	private CatalogPagerAdapter pagerAdapter = null;
	
	private Fragment fragment = null;
	
	public MultipleAdItem(Context context, Fragment fragment, BaseAdapter adapter)
	{
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}

	public synchronized View getView(LayoutInflater inflater, 
			View view, ViewGroup viewGroup, Envelope bucketObject)
	{
		MultipleAdHolder tagger = null;
		if(null == view) 
		{
			view = inflater.inflate(R.layout.xmultipleaditem_row, viewGroup, false);
			tagger = new MultipleAdHolder(this);
			tagger.viewPager = (ViewPagerIntercept) view.findViewById(R.id.viewpager_ad);
			// Keeps three pages on each side alive. The negative SubPageMargin makes neighbouring
			// pages overlap the current one, and disabling child clipping lets them draw beyond
			// the pager's bounds.
			tagger.viewPager.setOffscreenPageLimit(3);
			int pageMargin = (int) context.getResources().getDimension(R.dimen.SubPageMargin);
			tagger.viewPager.setPageMargin(-pageMargin);
			tagger.viewPager.setClipChildren(false);
			view.setTag(tagger);
		} 
		else 
		{
			tagger = (MultipleAdHolder) view.getTag();
		}
		if(null != bucketObject && null != tagger) 
		{
			final Bucket bucketData = (Bucket) bucketObject.getPayload();
			if(null != bucketData && null != bucketData.getEntries()) 
			{
				if(bucketData.getEntries().size() > 0)
				{
					tagger.viewPager.setVisibility(View.VISIBLE);
					pagerAdapter = new CatalogPagerAdapter(context, fragment,
							adapter, inflater, bucketObject);
					// Cleared first so setAdapter and setCurrentItem do not report page changes to
					// the previous listener, which on a recycled row still points at another
					// Bucket.
					tagger.viewPager.setOnPageChangeListener(null);
					tagger.viewPager.setAdapter(pagerAdapter);
					tagger.viewPager.setCurrentItem(bucketData.getCount(), false);
					tagger.viewPager.setOnPageChangeListener(new MultipleAdPageListener(
							this, tagger.viewPager, bucketData));
				}
				else
				{
					tagger.viewPager.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}
}
