/*
 * Pages through the items of a Cart carried as the payload of one Envelope, one page per item. For
 * each page a new Envelope copies the source's sequence, code and label and carries one item. A
 * SubUserArticleView made in the constructor turns it into a view through getView. That view is
 * the page key, added to the ViewPagerIntercept container on creation and removed on destroy.
 */
package com.lorsato.club.gallery;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.lorsato.club.listing.SubUserArticleView;
import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.utility.ViewPagerIntercept;

public class DetailPagerAdapter extends PagerAdapter {
	
	private Context context = null;	
	private Fragment fragment = null;
	private BaseAdapter adapter = null;	
	private LayoutInflater inflater = null;
	private Envelope pageSource = null;
	
	private SubUserArticleView rowBuilder = null;
	
	public DetailPagerAdapter(Context ctx, Fragment fragment, BaseAdapter adapter, LayoutInflater inflater, Envelope pageSource) {
		this.context = ctx;	
		this.fragment = fragment;
		this.adapter = adapter;
		this.inflater = inflater;
		this.pageSource = pageSource;	
		
		this.rowBuilder = new SubUserArticleView(ctx, fragment, adapter);
	}	
	
	@Override
	public int getCount() {
		int count = 0;
		
	    // The payload must be a Cart or null; a null Cart or null item list means no pages.
	    Cart payload = (Cart)pageSource.getPayload();
	    
	    if(payload != null) {
	    	if(payload.getItems() != null) {
	    		count = payload.getItems().size();
	    	}
	    }		
		
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view returned by instantiateItem is its own key, so identity decides ownership.
		return view == ((View)object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
	    
	    // Each page gets its own wrapper so the source Envelope and Cart are never altered.
	    Envelope bucketPager = new Envelope();
	    
	    bucketPager.setSequence(pageSource.getSequence());
	    bucketPager.setCode(pageSource.getCode());
	    bucketPager.setLabel(pageSource.getLabel());
	    
	    Cart payload = (Cart)pageSource.getPayload();
	    
	    if(payload != null) {
	    	if(payload.getItems() != null) {
	    	    // position must index into the item list; if the list is null the wrapper goes to
	    	    // getView without a payload.
	    	    bucketPager.setPayload(payload.getItems().get(position));
	    	}
	    }
	    
	    // Unlike the other pagers this uses getView; the container that follows must be a
	    // ViewPagerIntercept, and the page is inserted at index 0.
	    View mirror = rowBuilder.getView(inflater, null, null, bucketPager);

        ((ViewPagerIntercept)view).addView(mirror, 0);
        
		return mirror;
	}

	@Override
	public void destroyItem(View view, int position, Object object)  {
		
		((ViewPagerIntercept)view).removeView((View) object);
		
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no adapter state.
		return null;
	}	
}
