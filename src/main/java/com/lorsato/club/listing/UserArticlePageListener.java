/*
 * Keeps one row's media pager and its Product in step: onPageSelected writes the selected page
 * index into the Product with setQuantity, and UserArticleRowBuilder reads it back to reopen that
 * page on rebind and to pick the image to share. Each scroll callback hands the pager to the
 * static ViewPagerIntercept.setCheckview.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

import com.lorsato.club.model.Product;
import com.lorsato.club.utility.ViewPagerIntercept;

public class UserArticlePageListener implements OnPageChangeListener {
    final UserArticleRowBuilder holder;
    private ViewPagerIntercept pager = null;
    private Product article = null;

    public UserArticlePageListener(final UserArticleRowBuilder cardholder, ViewPagerIntercept pager, Product article) {
        this.holder = cardholder;
        this.pager = pager;
        this.article = article;
    }

    @Override
    public void onPageScrollStateChanged(int status) {
        Log.e("Club", "UserArticleSingleView onPageScrollStateChanged " + status);
    }

    @Override
    public void onPageScrolled(int position, float precent, int arg2) {
        ViewPagerIntercept.setCheckview(pager);
    }

    @Override
    public void onPageSelected(int position) {
        // The index is saved on the Product, not the view, because list rows are recycled between
        // products.
        article.setQuantity(position);
        Log.e("Club", "UserArticleSingleView Page Selected " + position);
    }
}
