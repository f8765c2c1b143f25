/*
 * Holds the views of one facility row, plus the binder that created it, so a recycled row can be
 * refilled without looking the views up again.
 */
package com.lorsato.club.listing;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class FacilityViewHolder {
	
  final FacilityRowBinder owner;
  
  RelativeLayout rowLayout = null;
  NetworkImageView thumbnail=null;
  
  TextView nameText=null;
  
  FacilityViewHolder(FacilityRowBinder _owner) {
	  
    this.owner = _owner;
    
    this.rowLayout = null;
    this.thumbnail=null;
    
    this.nameText=null;
  }
}
