/*
 * Success listener for the zoom image request: it casts the delivered response to a Bitmap and
 * passes it to the zoom screen for display.
 */
package com.lorsato.starzclub;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ZoomBitmapListener implements Response.Listener
{
    final ZoomScreen screen;


    ZoomBitmapListener(ZoomScreen screen) {
        this.screen = screen;
    }

    public void deliverBitmap(Bitmap bitmap) {
        this.screen.showBitmap(bitmap);
    }

    public void onResponse(Object response) {
        this.deliverBitmap((Bitmap)response);
    }
}
