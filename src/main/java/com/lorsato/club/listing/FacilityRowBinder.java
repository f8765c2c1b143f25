/*
 * Builds and refills the rows of an expandable facility list, and opens a detail screen when a row
 * is tapped. bindFacilityView inflates a row once and caches its views in a FacilityViewHolder
 * stored under the row layout's id. On each call it tags the row layout with its Gallery item and
 * routes the layout's clicks here. onClick reads that tag back and, only when the network check
 * passes, starts FacilityDetailScreen with the item's index and title in a bundle.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.model.Gallery;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.FacilityDetailScreen;
import com.lorsato.starzclub.R;

public final class FacilityRowBinder implements View.OnClickListener {
	  
	private Context context=null;
	private BaseExpandableListAdapter expandableAdapter = null;
	private ImageLoader imageLoader=null;
	private Fragment fragment = null;
	  
	public FacilityRowBinder(Context context, Fragment fragment, BaseExpandableListAdapter adapter) {
		this.context = context;
		this.fragment = fragment;
		this.expandableAdapter = adapter;
		// The image loader is fetched once per binder and shared by every row's thumbnail.
		this.imageLoader = VolleySingletonCacheDir.getInstance(context).getImageLoader();
	}
	
	
	private void openFacilityDetail(Gallery facilitylist) {
	  	
		  Bundle bundle = new Bundle();
		  // FacilityDetailScreen receives these values inside a bundle under the key extra_Bundle,
		  // not as direct intent extras.
		  bundle.putInt("extra_FacilityId", facilitylist.getIndex());
	  	  bundle.putString("extra_FacilityName", facilitylist.getTitle());
	  	  
	  	  Intent intent = new Intent(context, FacilityDetailScreen.class);
	  	  intent.putExtra("extra_Bundle", bundle);
		  context.startActivity(intent);
	}
	  
	public synchronized View bindFacilityView (LayoutInflater inflater, View convertView, 
										ViewGroup parent, Gallery facilitylist) {
	
		View eventView = null;												
		FacilityViewHolder viewHolder = null;
	
		if (convertView == null) {
			
			eventView = inflater.inflate(R.layout.xfacilitylist_small_row, parent, false);
			viewHolder = new FacilityViewHolder(this);
	      
			viewHolder.rowLayout = (RelativeLayout)eventView.findViewById(R.id.rlay_facility_row);
	        viewHolder.thumbnail = (NetworkImageView)eventView.findViewById(R.id.networkImageView);
	        
	        viewHolder.nameText = (TextView)eventView.findViewById(R.id.txt_FacilityName);
	        viewHolder.nameText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
	        
	        // The holder is stored under a key, so the reuse branch must read it with the same
	        // key, while the row layout's plain tag holds the Gallery item.
	        eventView.setTag(R.id.rlay_facility_row, viewHolder);
		} else {
			
			viewHolder = (FacilityViewHolder) convertView.getTag(R.id.rlay_facility_row);
			eventView = convertView;
		}
	
		if (facilitylist != null) {
      
	    	viewHolder.rowLayout.setTag(facilitylist);
			viewHolder.rowLayout.setOnClickListener(this);
        
			if(! TextUtils.isEmpty(facilitylist.getTitle()))
				viewHolder.nameText.setText(facilitylist.getTitle());
			else
				viewHolder.nameText.setText("");
        
			viewHolder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);
			viewHolder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
			// A null URL for an item without a thumbnail makes the recycled view drop the image
			// its previous row was loading and fall back to the default image.
			if(! TextUtils.isEmpty(facilitylist.getThumbnailUrl()))
				viewHolder.thumbnail.setImageUrl(facilitylist.getThumbnailUrl(), imageLoader);
			else
				viewHolder.thumbnail.setImageUrl(null, imageLoader);
		}
	
		return eventView;
	}
	
	@Override
	public void onClick(View v) {
          
		if(v.getId() == R.id.rlay_facility_row) {
				
			Gallery facilitylist = (Gallery)v.getTag();
			// A tap with no tag, or with the network check failing, does nothing.
			if (facilitylist != null)
				if(AppUtils.isNetworkAvailable(context, null))
	        		openFacilityDetail(facilitylist);
		}
	}
}
