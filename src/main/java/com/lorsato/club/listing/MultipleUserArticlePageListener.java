package com.lorsato.club.listing;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lorsato.club.gallery.DetailPagerAdapter;
import com.lorsato.club.model.Cart;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Defines a Local Page Changed Listener custom class for the sub pager adapter.
 */
public class MultipleUserArticlePageListener implements ViewPager.OnPageChangeListener {

    //Declaration of local objects.
    private DetailPagerAdapter article = null;
    private ArticlePager pager = null;
    private Cart articleList = null;
    private ViewPagerIntercept intercept = null;
    /**
     * -1 means no previous scroll event, so the first event after a reset is only recorded, never
     * counted.
     */
    private int lastPosition = -1;
    private float lastOffset = -1;
    private float lastOffsetPixels = -1;
    private int stableCount = 0;
    final UserArticleItem parent;

    public MultipleUserArticlePageListener(UserArticleItem parent, DetailPagerAdapter article, ArticlePager pager, Cart articleList) {
        this.parent = parent;
        this.article = article;
        this.intercept = pager.viewPager;
        this.pager = pager;
        this.articleList = articleList;
    }

    private void resetScrollState(){
        lastPosition = -1;
        lastOffset = -1;
        lastOffsetPixels = -1;
        stableCount = 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e("Club", "MultipleUserArticleView onPageScrollStateChanged " + state);
        // Any scroll state change restarts the count, so only identical events within a single
        // state can trigger loading.
        resetScrollState();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("Club", "MultipleUserArticleView onPageScrolled position = " + position + " positionOffset = " + positionOffset + " positionOffsetPixels = " + positionOffsetPixels);

        if(lastPosition == position && lastOffset == positionOffset && lastOffsetPixels == positionOffsetPixels){
            //same as last time, increment the number of stable scroll positions
            stableCount++;
            // The first identical event is recorded, and the next two raise stableCount to 2. The
            // third identical event in a row therefore triggers. Repeated identical events mean
            // the pager is not moving.
            if(stableCount >= 2){
                //if same scroll event fired at least 3 times in a row (already scrolled into position) then do something
                resetScrollState();

                //only when we are at the first page, load earlier articles
                if(position <= 0 && articleList.isActive()) {
                    Log.e("Club", "MultipleUserArticleView onPageScrolled LEFT");
                    // ArticleFeedTask clears active when a direction "1" result is empty.
                    // onPageSelected sets it again.
                    parent.loadInitial(article, pager, articleList);
                }
            }
        } else {
            //not the same, keep track of last values
            lastPosition = position;
            lastOffset = positionOffset;
            lastOffsetPixels = positionOffsetPixels;
        }

        //Pager Intercept.
        ViewPagerIntercept.setCheckview(intercept);
    }

    @Override
    public void onPageSelected(int position) {
        // setTotal receives the selected position.
        articleList.setTotal(position);
        parent.showPage(pager.addUserPostText, articleList);
        Log.e("Club", "MultipleUserArticleView Page Selected " + position);
        // Re-enables loadInitial after any page change, undoing the block left by an empty
        // direction "1" result.
        articleList.setActive(true);
        // Triggers on the last item (size - 1). With an empty list this is -1, so any position
        // matches. ArticleFeedTask clears visible when a direction "2" result is empty, which
        // stops further requests.
        if (position >= articleList.getItems().size() - 1 && articleList.isVisible()) {
            Log.e("Club", "MultipleUserArticleView onPageScrolled RIGHT");
            parent.loadFirstItem(article, pager, articleList);
        }
    }
}
