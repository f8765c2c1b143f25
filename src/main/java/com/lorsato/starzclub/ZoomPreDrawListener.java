/*
 * Queues the zoom screen's image download on the shared request queue just before the image view
 * first draws. The screen's own success and error listeners receive the result.
 */
package com.lorsato.starzclub;

import android.util.Log;
import android.view.ViewTreeObserver;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.VolleySingletonCacheDir;

class ZoomPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final ZoomScreen screen;
	

	ZoomPreDrawListener(ZoomScreen screen) {
		this.screen = screen;
	}

	public boolean onPreDraw() {
		// Removed first, so the request is queued once and not on every draw.
		this.screen.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		RequestQueue requestQueue = VolleySingletonCacheDir.getInstance(this.screen).getRequestQueue();
		// At pre-draw time the view has been measured, so these sizes are the real ones and not
		// zero.
		Log.e("Club", "Zoom width = " + this.screen.imageView.getMeasuredWidth() + " Zoom height = " + this.screen.imageView.getMeasuredHeight());
		// Load the image scaled to the measured size of the view
		ImageRequest request = new ImageRequest(this.screen.model.getUrl(), this.screen.successListener, this.screen.imageView.getMeasuredWidth(), this.screen.imageView.getMeasuredHeight(), null, this.screen.errorListener);
		requestQueue.add(request);
		// Returning true lets the pending frame draw.
		return true;
	}
}
