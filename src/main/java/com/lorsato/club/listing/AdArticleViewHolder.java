/*
 * Holds one row's title, content layout, expandable description and ad banner views, together with
 * the AdViewItem that owns them; every view slot starts out null until it is filled.
 */
package com.lorsato.club.listing;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorsato.club.utility.ExpandableTextView;

class AdArticleViewHolder 
{
    final AdViewItem owner;
    
    TextView titleView = null;

    LinearLayout contentLayout = null ; 
    ExpandableTextView descriptionView = null ; 
    
    AdView adView = null;
    
    AdArticleViewHolder(AdViewItem owner)
      {
        this.owner = owner ; 
            
        titleView = null;

        contentLayout = null ; 
        descriptionView = null ; 
        
        adView = null;
      }
}
