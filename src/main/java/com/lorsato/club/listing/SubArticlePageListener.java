/*
 * Tracks the media pager of one article row: each page selection is written into the Post's score
 * field. SubArticleView reads that field back as the page to open on the next bind and as the
 * comments entry to share. While the pager scrolls it is registered with ViewPagerIntercept, and
 * scroll-state changes and selections are logged.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

import com.lorsato.club.model.Post;
import com.lorsato.club.utility.ViewPagerIntercept;

public class SubArticlePageListener implements OnPageChangeListener  
{
final SubArticleView owner; 
    
    private ViewPagerIntercept mediaPager = null ; 
    private Post item = null ; 
    
    public SubArticlePageListener(SubArticleView owner,ViewPagerIntercept mediaPager, Post item)
      {
        super();
        
        this.owner = owner ; 
        
        this.mediaPager = null ; 
        this.item = null ; 
        
        this.mediaPager = mediaPager ; 
        this.item = item ; 
      }

    @Override
    public void onPageScrollStateChanged(int state)
      {
       Log.e("Club","SubArticleView onPageScrollStateChanged "+state) ; 
      }

    @Override
    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels)
      {
        ViewPagerIntercept.setCheckview(mediaPager);
      }

    @Override
    public void onPageSelected(int position)
      {
       // remember the selected page so rebinding restores it
       item.setScore(position);
       Log.e("Club","SubArticleView Page Selected "+position) ; 
      }
}
