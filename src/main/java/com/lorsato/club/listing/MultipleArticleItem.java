/*
 * Binds a list row that pages through a Group's members with a BannerPagerAdapter. A row view is
 * inflated once and set up for overlapping pages. Every bind then creates a fresh adapter,
 * restores the page index kept in the Group's size, and installs a MultipleArticlePageListener
 * that updates that index as the user swipes.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.gallery.BannerPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Group;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

public final class MultipleArticleItem
{
	private Context context = null;
	
	private BaseAdapter adapter = null;
	
	private BannerPagerAdapter pagerAdapter = null;
	
	private Fragment fragment = null;
	
	public MultipleArticleItem(Context context, Fragment fragment, BaseAdapter adapter)
	{
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}

	public synchronized View getView(LayoutInflater inflater, 
			View view, ViewGroup viewGroup, Envelope bucketObject)
	{
		MultipleArticleHolder tagger = null;
		if(null == view) 
		{
			view = inflater.inflate(R.layout.xmultiplearticleitem_row, viewGroup, false);
			tagger = new MultipleArticleHolder(this);
			tagger.viewPager = (ViewPagerIntercept) view.findViewById(R.id.viewpager_article);
			// Up to three pages stay alive on each side of the current page. The margin is the
			// negated SubPageMargin, so adjacent pages overlap into view, and
			// setClipChildren(false) lets them render.
			tagger.viewPager.setOffscreenPageLimit(3);
			int pageMargin = (int) context.getResources().getDimension(R.dimen.SubPageMargin);
			tagger.viewPager.setPageMargin(-pageMargin);
			tagger.viewPager.setClipChildren(false);
			view.setTag(tagger);
		} 
		else 
		{
			tagger = (MultipleArticleHolder) view.getTag();
		}
		if(null != bucketObject && null != tagger) 
		{
			final Group bucketData = (Group) bucketObject.getPayload();
			if(null != bucketData && null != bucketData.getMembers()) 
			{
				if(bucketData.getMembers().size() > 0)
				{
					tagger.viewPager.setVisibility(View.VISIBLE);
					pagerAdapter = new BannerPagerAdapter(context, fragment,
							adapter, inflater, bucketObject);
					// Detaching the old listener before the adapter swap stops the restore below
					// from writing a page index into the Group this view showed before.
					tagger.viewPager.setOnPageChangeListener(null);
					tagger.viewPager.setAdapter(pagerAdapter);
					tagger.viewPager.setCurrentItem(bucketData.getSize(), false);
					tagger.viewPager.setOnPageChangeListener(new MultipleArticlePageListener(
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
