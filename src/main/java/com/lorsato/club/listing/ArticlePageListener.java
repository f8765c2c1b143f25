package com.lorsato.club.listing;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lorsato.club.model.Product;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Pager listener for one row. It remembers the selected slide inside the article, so a rebound row
 * and the share action both use it.
 */
public class ArticlePageListener implements ViewPager.OnPageChangeListener {

  final SubUserArticleView owner;
  private ViewPagerIntercept pager = null;
  private Product article = null;

  public ArticlePageListener(SubUserArticleView owner, ViewPagerIntercept pager, Product article) {
    this.owner = owner;
    this.pager = null;
    this.article = null;

    this.pager = pager;
    this.article = article;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    Log.e("Club", "SubUserArticleView onPageScrollStateChanged " + state);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    ViewPagerIntercept.setCheckview(pager);
  }

  @Override
  public void onPageSelected(int position) {

    // Later read back by setCurrentItem in getView and used as the share slide index.
    article.setQuantity(position);
    Log.e("Club", "SubUserArticleView Page Selected " + position);

  }
};
