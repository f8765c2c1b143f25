package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.utility.ExpandableTextView;

/**
 * The ViewHolder For Advertise.
 * */
class AdvertiseViewHolder {
	// The renderer owning this holder.
	final AdvertiseRowRenderer owner;

	//The  Title For Listing.
	TextView title = null;
	
	//The Description For Listing.
	ExpandableTextView description = null;

	//The image For Listing.
	ImageView image = null; 
    
	/**
	 * The views are set by AdvertiseRowRenderer.bindView on inflation. The holder is then stored
	 * as the row's tag.
	 */
	AdvertiseViewHolder(AdvertiseRowRenderer owner) {
		this.owner = owner;
		this.title = null;
		this.description = null; 
	    this.image = null; 
	}
	
}
