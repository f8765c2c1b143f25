/*
 * Volley error callback for one zoom view: whatever the error, it asks the owning adapter to show
 * the placeholder, which also disables zoom, scroll and double-tap.
 */
package com.lorsato.club.gallery;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class ZoomErrorListener implements Response.ErrorListener {
	
	final MediaPagerAdapter owner;
	
	private final ImageViewTouch zoomView;
	
	ZoomErrorListener(MediaPagerAdapter owner, ImageViewTouch zoomView) {		
		this.owner = owner;
		this.zoomView = zoomView;
    }
	
	@Override
	public void onErrorResponse(VolleyError error) {
		
		owner.showPlaceholder(true, zoomView);
	}

}
