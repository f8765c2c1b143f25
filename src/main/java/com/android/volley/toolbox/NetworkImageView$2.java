package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkImageView$2 implements Response.ErrorListener {
	final NetworkImageView networkImageView;

	NetworkImageView$2(NetworkImageView view) {
		networkImageView = view;
	}

	/**
	 * Every failure, whatever its cause, goes to the error image handling.
	 */
	public void onErrorResponse(VolleyError error) {
		networkImageView.setErrorImageOrNull();
	}
}
