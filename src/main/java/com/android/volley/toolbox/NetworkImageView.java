package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;

import com.android.volley.RequestQueue;
import com.lorsato.giflib.GIFView;

/**
 * Volley's NetworkImageView on top of GIFView: still images come through the ImageLoader once the
 * view is laid out (NetworkImageView$3), and GIFs as raw bytes through the request queue, decoded
 * into a Movie (NetworkImageView$1, errors in NetworkImageView$2).
 */
public class NetworkImageView extends GIFView {
	private String mUrl;

	/** Resource shown while loading; 0 means none. */
	int mDefaultImageId;

	/** Resource shown when the load fails; 0 means none. */
	int mErrorImageId;

	private ImageLoader mImageLoader;

	private ImageLoader.ImageContainer mImageContainer;

	public NetworkImageView(Context context) {
		this(context, null);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the URL of the image; the load starts once the view has a size.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		mUrl = url;
		mImageLoader = imageLoader;
		loadImageIfNecessary(false);
	}

	/**
	 * Fetches a GIF through the queue and plays it as a Movie.
	 */
	public void setGifImageUrl(String url, RequestQueue requestQueue) {
		setDefaultImageOrNull();
		requestQueue.add(new ObjectRequest(url, new NetworkImageView$1(this), new NetworkImageView$2(this)));
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	void loadImageIfNecessary(boolean isInLayoutPass) {
		// A view only given a GIF URL has nothing to load here.
		if (mImageLoader == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		boolean wrapWidth = false, wrapHeight = false;
		if (getLayoutParams() != null) {
			wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
			wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
		}
		// Without a size, and unless both sides wrap their content, the load waits for layout.
		if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
			return;
		}
		if (TextUtils.isEmpty(mUrl)) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			setDefaultImageOrNull();
			return;
		}
		// The same URL already loading or loaded is left alone; another one replaces it.
		if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
			if (mImageContainer.getRequestUrl().equals(mUrl)) {
				return;
			} else {
				mImageContainer.cancelRequest();
				setDefaultImageOrNull();
			}
		}
		mImageContainer = mImageLoader.get(mUrl, new NetworkImageView$3(this, isInLayoutPass),
				wrapWidth ? 0 : width, wrapHeight ? 0 : height, getScaleType());
	}

	void setDefaultImageOrNull() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	void setErrorImageOrNull() {
		if (mErrorImageId != 0) {
			setImageResource(mErrorImageId);
		} else {
			setImageBitmap(null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			setImageBitmap(null);
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
