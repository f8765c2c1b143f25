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
        ZoomScreen.showError(this.screen, true);
    }
}
