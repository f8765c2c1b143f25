/*
 * Pages through the members of a Group carried as the payload of one Envelope, one page per
 * member. Each page gets a new Envelope that copies the source's sequence, code and label and
 * holds a single member. A SubArticleView built once in the constructor binds that Envelope into a
 * view. The view itself is the page key: it is added to the ViewPagerIntercept container on
 * creation and removed on destroy.
 */
package com.lorsato.club.gallery;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.lorsato.club.listing.SubArticleView;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Group;
import com.lorsato.club.utility.ViewPagerIntercept;

public class BannerPagerAdapter extends PagerAdapter {
	
	private Context context = null;	
	private Fragment fragment = null;
	private BaseAdapter adapter = null;	
	private LayoutInflater inflater = null;
	private Envelope pageSource = null;
	
	private SubArticleView rowBuilder = null;
	
	public BannerPagerAdapter(Context ctx, Fragment fragment, BaseAdapter adapter, LayoutInflater inflater, Envelope pageSource) {
		this.context = ctx;	
		this.fragment = fragment;
		this.adapter = adapter;
		this.inflater = inflater;
		this.pageSource = pageSource;	
		
		this.rowBuilder = new SubArticleView(ctx, fragment, adapter);
	}	
	
	@Override
	public int getCount() {
		int count = 0;
		
	    // The source payload must be a Group or null; a null payload or null member list gives
	    // zero pages instead of an error.
	    Group payload = (Group)pageSource.getPayload();
	    
	    if(payload != null) {
	    	if(payload.getMembers() != null) {
	    		count = payload.getMembers().size();
	    	}
	    }		
		
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the page view itself as its
		// key.
		return view == ((View)object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
	    
	    // A fresh wrapper per page leaves the source Envelope and its Group untouched.
	    Envelope bucketPager = new Envelope();
	    
	    bucketPager.setSequence(pageSource.getSequence());
	    bucketPager.setCode(pageSource.getCode());
	    bucketPager.setLabel(pageSource.getLabel());
	    
	    Group payload = (Group)pageSource.getPayload();
	    
	    if(payload != null) {
	    	if(payload.getMembers() != null) {
	    	    // position comes from the pager and must lie inside the member list; with no
	    	    // members the wrapper is bound without a payload being set.
	    	    bucketPager.setPayload(payload.getMembers().get(position));
	    	}
	    }
	    
	    // The container is cast to ViewPagerIntercept next, so this adapter works only with that
	    // pager, and each page is inserted at child index 0.
	    View mirror = rowBuilder.bindView(inflater, null, null, bucketPager);

        ((ViewPagerIntercept)view).addView(mirror, 0);
        
		return mirror;
	}

	@Override
	public void destroyItem(View view, int position, Object object)  {
		
		((ViewPagerIntercept)view).removeView((View) object);
		
	}

	@Override
	public Parcelable saveState() {
		// Returns null, so the adapter keeps no state of its own across saves.
		return null;
	}	
}
