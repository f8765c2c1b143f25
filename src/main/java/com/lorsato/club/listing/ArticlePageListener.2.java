package com.lorsato.club.listing;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lorsato.club.model.Post;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Keeps the article's score equal to its pager's selected page. getView restores that page, and
 * share uses it to pick the media item.
 */
public class ArticlePageListener implements ViewPager.OnPageChangeListener
{
	final    ArticleRowHelper    owner;
	private  ViewPagerIntercept  pager   = null;
	private Post        article = null;

	public ArticlePageListener( ArticleRowHelper p1, ViewPagerIntercept pager, Post article )
	{
		super();
		this.owner = p1;
		this.pager = null;
		this.article = null;
		this.pager = pager;
		this.article = article;
	}

	@Override
	public void onPageScrollStateChanged( int state )
	{
		Log.e( "Club", "ArticleSingleView onPageScrollStateChanged " + state );
	}

	@Override
	public void onPageScrolled( int arg0, float arg1, int arg2 )
	{
		// Hands this pager to ViewPagerIntercept on every scroll step.
		ViewPagerIntercept.setCheckview( pager );
	}

	@Override
	public void onPageSelected( int position )
	{
		// remember the selected media item on the article
		article.setScore( position );
		Log.e( "Club", "ArticleSingleView Page Selected " + position );
	}
}
