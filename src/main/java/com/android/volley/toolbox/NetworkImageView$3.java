package com.android.volley.toolbox;

import com.android.volley.VolleyError;

class NetworkImageView$3 implements ImageLoader.ImageListener {
	final NetworkImageView networkImageView;

	private final boolean isInLayoutPass;

	NetworkImageView$3(NetworkImageView view,
			boolean flag) {
		networkImageView = view;
		isInLayoutPass = flag;
	}

	public void onErrorResponse(VolleyError volleyerror) {
		// A zero id means no error image, so the current image stays.
		if (networkImageView.mErrorImageId != 0) {
			networkImageView.setImageResource(networkImageView.mErrorImageId);
			return;
		} else {
			return;
		}
	}

	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// A cached hit delivered during layout is posted instead of applied, because setting the
		// image inside a layout pass would request another layout.
		if (isImmediate && isInLayoutPass) {
			networkImageView.post(new NetworkImageView$3$1(this, response));
			return;
		}
		if (response.getBitmap() != null) {
			networkImageView.setImageBitmap(response.getBitmap());
			return;
		}
		// Without a bitmap, the default resource is used when one is set (0 means none). Otherwise
		// the image is cleared.
		if (networkImageView.mDefaultImageId != 0) {
			networkImageView.setImageResource(networkImageView.mDefaultImageId);
			return;
		} else {
			networkImageView.setImageBitmap(null);
			return;
		}
	}
}
