/*
 * Waits for a pre-draw pass so the zoom view's measured size is known. It then gets success and
 * error listeners from the owning adapter and queues an ImageRequest sized to that view on the
 * adapter's request queue.
 */
package com.lorsato.club.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class ZoomPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final String url;
	private final ImageViewTouch zoomView;
	
	final MediaPagerAdapter owner;
	 
	ZoomPreDrawListener(MediaPagerAdapter owner, ImageViewTouch zoomView, String url) {
        this.owner = owner;

        this.zoomView = zoomView;
        this.url = url;
    }
	
    @Override
    public boolean onPreDraw() {
        // Removing itself first means the bitmap is requested only once per registration;
        // returning true lets this draw go ahead.
        zoomView.getViewTreeObserver().removeOnPreDrawListener(
                this);

        Log.e("Club", "Zoom width = "+this.zoomView.getMeasuredWidth()+" Zoom height = "+this.zoomView.getMeasuredHeight());
        
        Response.Listener<Bitmap> reponseListener = owner.createLoadListener(zoomView);
        
        // The measured width and height cap the decoded size; if both are 0, Volley decodes the
        // image at full size.
        Request<Bitmap> requestImage = new ImageRequest(url, reponseListener, this.zoomView.getMeasuredWidth(), this.zoomView.getMeasuredHeight(), null,
        		owner.createErrorListener(zoomView));
        
        owner.requestQueue.add(requestImage);	                	
        
        return true;
    }
}
