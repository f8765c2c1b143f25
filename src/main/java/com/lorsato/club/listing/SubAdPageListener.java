/*
 * Tracks the media pager of one ad row: each page selection is written into the Place's rating
 * field. SubAdView reads that field back as the page to open on the next bind and as the photo to
 * share. While the pager scrolls it is registered with ViewPagerIntercept, and scroll-state
 * changes and selections are logged.
 */
package com.lorsato.club.listing;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

import com.lorsato.club.model.Place;
import com.lorsato.club.utility.ViewPagerIntercept;

public class SubAdPageListener implements OnPageChangeListener  
{
   final SubAdView owner ; 
   
    private ViewPagerIntercept mediaPager = null ; 
    private Place item = null ; 
    
    public SubAdPageListener(SubAdView owner,ViewPagerIntercept mediaPager, Place item)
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
       Log.e("Club","SubAdView onPageScrollStateChanged "+state) ; 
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
       item.setRating(position);
       Log.e("Club","SubAdView Page Selected "+position) ; 
      }
}
