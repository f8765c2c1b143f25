/*
 * Error listener for the zoom image request; any request failure makes the zoom screen show its
 * placeholder, with true as argument.
 */
package com.lorsato.starzclub;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ZoomErrorListener implements Response.ErrorListener
{
    final ZoomScreen screen;


    ZoomErrorListener(ZoomScreen screen) {
        this.screen = screen;
    }

    public void onErrorResponse(VolleyError error) {
        this.screen.showPlaceholder(true);
    }
}
