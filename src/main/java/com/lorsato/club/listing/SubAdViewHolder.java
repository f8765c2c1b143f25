/*
 * Holds the title, description, contact action icon, media pager, location and share views of one
 * ad row, plus the SubAdView that built it; bindView stores it as the row's tag.
 */
package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.utility.ViewPagerIntercept;

class SubAdViewHolder 
{ 
   final SubAdView owner ; 
   
    TextView titleView = null; 
    TextView descriptionView = null ;
    ImageView actionView = null ; 
    ViewPagerIntercept mediaPager = null ; 
    ImageView locationView = null ; 
    ImageView shareView = null ; 
    
    SubAdViewHolder(SubAdView owner)
      {
        super(); 
        
        this.owner = owner ; 
        
        this.titleView = null; 
        this.descriptionView = null ;
        this.actionView = null ; 
        this.mediaPager = null ; 
        this.locationView = null ; 
        this.shareView = null ; 
      }
}
