package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * The ViewHolder For Listing.
 * */
class ListingViewHolder {
	// The renderer owning this holder.
	final ListingRowRenderer owner;

	//The  Title For Listing.
	TextView title = null;
	
	//The Description For Listing.
	ExpandableTextView description = null;

	//The QuickContact button For Action .
	ImageView actionButton = null;
	
	//The Media View .
	ViewPagerIntercept mediaPager=null;
	
	//The Google Location Button.
	ImageView locationButton =null;
	
	//The share For Listing.
	ImageView shareButton = null;
	
	/**
	 * All views are set by ListingRowRenderer.bindView when a row is inflated. The holder is then
	 * stored as that row's tag.
	 */
	ListingViewHolder(ListingRowRenderer owner) {
		this.owner = owner;
		this.title = null;
		this.description = null;
		this.actionButton = null;
		this.mediaPager =null;
		this.locationButton = null;
		this.shareButton = null;
	}
	
}
