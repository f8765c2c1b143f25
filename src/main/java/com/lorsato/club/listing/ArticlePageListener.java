package com.lorsato.club.listing;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lorsato.club.model.Post;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Pager listener for one row. It remembers the selected slide inside the article, so a rebound row
 * and the share action both use it.
 * For an ArticleRowHelper row (a Post):
 * Keeps the article's score equal to its pager's selected page. getView restores that page, and
 * share uses it to pick the media item.
 */
public class ArticlePageListener implements ViewPager.OnPageChangeListener {

  final SubUserArticleView owner;
  private ViewPagerIntercept pager = null;
  private Product article = null;
	final    ArticleRowHelper    rowOwner;
	private Post        post = null;

  public ArticlePageListener(SubUserArticleView owner, ViewPagerIntercept pager, Product article) {
    this.owner = owner;
    this.rowOwner = null;
    this.pager = null;
    this.article = null;

    this.pager = pager;
    this.article = article;
  }

	public ArticlePageListener( ArticleRowHelper rowOwner, ViewPagerIntercept pager, Post article )
	{
		super();
		this.owner = null;
		this.rowOwner = rowOwner;
		this.pager = null;
		this.post = null;
		this.pager = pager;
		this.post = article;
	}

  @Override
  public void onPageScrollStateChanged(int state) {
    if (post != null) {
		Log.e( "Club", "ArticleSingleView onPageScrollStateChanged " + state );
      return;
    }
    Log.e("Club", "SubUserArticleView onPageScrollStateChanged " + state);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Hands this pager to ViewPagerIntercept on every scroll step.
    ViewPagerIntercept.setCheckview(pager);
  }

  @Override
  public void onPageSelected(int position) {
    if (post != null) {
		// remember the selected media item on the article
		post.setScore( position );
		Log.e( "Club", "ArticleSingleView Page Selected " + position );
      return;
    }

    // Later read back by setCurrentItem in getView and used as the share slide index.
    article.setQuantity(position);
    Log.e("Club", "SubUserArticleView Page Selected " + position);

  }
};
