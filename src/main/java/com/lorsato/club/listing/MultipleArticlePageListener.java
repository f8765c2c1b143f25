/*
 * Page-change listener for a multiple-article row that records the selected page index through the
 * Group's setSize, the value MultipleArticleItem restores with setCurrentItem on rebind. It
 * forwards the pager to ViewPagerIntercept.setCheckview on every scroll callback.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

import com.lorsato.club.model.Group;
import com.lorsato.club.utility.ViewPagerIntercept;

public class MultipleArticlePageListener implements OnPageChangeListener
{
	final MultipleArticleItem parent;
	
	private ViewPagerIntercept viewPager = null;
	private Group articleData = null;
	
	public MultipleArticlePageListener(MultipleArticleItem parent, 
			ViewPagerIntercept viewPager, Group articleData)
	{
		this.parent = parent;
		this.viewPager = viewPager;
		this.articleData = articleData;
	}
	@Override
	public void onPageScrollStateChanged(int state)
	{
		Log.e("Club", "MultipleArticleView onPageScrollStateChanged "+state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		ViewPagerIntercept.setCheckview(viewPager);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Zero-based: the first page stores 0.
		articleData.setSize(position);
		Log.e("Club", "MultipleArticleView Page Selected "+position);
	}
}
