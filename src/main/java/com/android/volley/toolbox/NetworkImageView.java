package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Movie;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorsato.giflib.GIFView;

/**
 * Volley's NetworkImageView on top of GIFView: still images come through the ImageLoader once the
 * view is laid out (ImageResponseListener), and GIFs as raw bytes through the request queue,
 * decoded into a Movie (MovieListener, errors in MovieErrorListener).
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
		requestQueue.add(new ObjectRequest(url, new MovieListener(this), new MovieErrorListener(this)));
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
		mImageContainer = mImageLoader.get(mUrl, new ImageResponseListener(this, isInLayoutPass),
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

	static class MovieListener implements Response.Listener
	{
		final NetworkImageView networkImageView;

		MovieListener(NetworkImageView view)
		{
			networkImageView = view;
		}

		/**
		 * Expects the raw response bytes and decodes them as an animated Movie. A null response falls
		 * back to the default image.
		 */
		public void onResponse(Object response)
		{
			if (response != null)
			{
				byte[] data = (byte[]) response;
				if(data != null)
				{
					networkImageView.setMovie(Movie.decodeByteArray(data, 0, data.length));
						
				}
			} else
			{
				networkImageView.setDefaultImageOrNull();
			
			}
		}
	}

	static class MovieErrorListener implements Response.ErrorListener {
		final NetworkImageView networkImageView;

		MovieErrorListener(NetworkImageView view) {
			networkImageView = view;
		}

		/**
		 * Every failure, whatever its cause, goes to the error image handling.
		 */
		public void onErrorResponse(VolleyError error) {
			networkImageView.setErrorImageOrNull();
		}
	}

	static class ImageResponseListener implements ImageLoader.ImageListener {
		final NetworkImageView networkImageView;

		private final boolean isInLayoutPass;

		ImageResponseListener(NetworkImageView view,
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
				networkImageView.post(new DeferredResponse(this, response));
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

	/**
	 * Replays a response after the layout pass. It is flagged non-immediate so it is applied rather
	 * than posted again.
	 */
	static class DeferredResponse implements Runnable {
		final ImageResponseListener listener;

		private final ImageLoader.ImageContainer container;

		DeferredResponse(ImageResponseListener outer, ImageLoader.ImageContainer response) {
	        listener = outer;
	        container = response;
		}

		public void run() {
			listener.onResponse(container, false);
		}
	}
}
