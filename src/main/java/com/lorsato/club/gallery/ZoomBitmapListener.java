/*
 * Volley success callback for one zoom view: it forwards each decoded bitmap to the owning
 * adapter's setZoomBitmap, which shows it with gestures on, or the placeholder if null.
 */
package com.lorsato.club.gallery;

import android.graphics.Bitmap;

import com.android.volley.Response;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class ZoomBitmapListener implements Response.Listener<Bitmap> {
	
	final MediaPagerAdapter owner;
	
	private final ImageViewTouch zoomView;
	
	ZoomBitmapListener(MediaPagerAdapter owner, ImageViewTouch zoomView) {		
		this.owner = owner;
		this.zoomView = zoomView;
    }

    public void deliverBitmap(Bitmap response) {
    	owner.setZoomBitmap(response, zoomView);
    }

	@Override
	public void onResponse(Bitmap response) {
		deliverBitmap(response);
	}

}
