package com.lorsato.club.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebPanel {

	/**
	 * PageWebViewClient and SslCancelListener cast this context to Activity, so it must be one.
	 */
	Context context=null;

	ProgressBar progressBar = null;

	private WebView webView = null;

	private LinearLayout container = null;

	String url = null;

	boolean loadAsUrl = false;

	byte[] postData = null;

	public WebPanel(final Context context, final ProgressBar progressBar, final LinearLayout container) {

		super();

		this.context = context;

		this.progressBar = progressBar;

		this.container = container;

		// CookieSyncManager.getInstance works only after createInstance, which is why that call
		// comes here, ahead of the later cookie methods.
		if (this.context != null && this.progressBar != null && this.container != null) {

			CookieSyncManager.createInstance(this.context);
			CookieSyncManager.getInstance().startSync();

			createWebView();
		}
	}

	private void configureCache() {

		try {

			if (SdkVersions.isBeforeKitKat())
			{
				// 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB cap that is set only when
				// SdkVersions.isBeforeKitKat() returns true.
				webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
			}

			webView.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath().toString());
			webView.getSettings().setAppCacheEnabled(true);
			// Cached copies are used whenever they exist, even expired ones, and the network only
			// on a cache miss.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		catch (final Exception _exception) {

			_exception.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private synchronized void createWebView() {

		try {

			webView = new WebView(context);

			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			container.addView(webView);

			webView.getSettings().setBuiltInZoomControls(true);

			webView.setWebViewClient(new PageWebViewClient(this));

			configureCache();

			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setAllowFileAccess(true);

			webView.setWebChromeClient(new ProgressChromeClient(this));

			webView.requestFocus(View.FOCUS_DOWN);

			webView.setOnTouchListener(new FocusTouchListener(this));
		}
		catch (final Exception _exception) {

			_exception.printStackTrace();
		}
	}

	public synchronized void syncCookies() {

		if (webView != null) {
			CookieSyncManager.getInstance().sync();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public synchronized void setProgressColor(final int _primaryColor) {

		try {

			if (progressBar != null) {

				// The eight values are the x and y radii of the four corners, a 5-pixel rounding
				// at each.
				final float[] corners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

				final RoundRectShape roundRectShape = new RoundRectShape(corners, null, null);

				final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
				shapeDrawable.getPaint().setColor(_primaryColor);

				// Orientation 1 is ClipDrawable.HORIZONTAL, so the coloured shape is revealed from
				// the left as the bar's level rises with progress.
				final ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, 1);

				progressBar.setProgressDrawable(clipDrawable);

				if (SdkVersions.isAtLeastJellyBean()) {
					progressBar.setBackground(context.getResources().getDrawable(
							android.R.drawable.progress_horizontal));
				} else {
					progressBar.setBackgroundDrawable(context.getResources().getDrawable(
							android.R.drawable.progress_horizontal));
				}
			}
		}
		catch (final Exception _exception) {

			_exception.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public synchronized void loadContent(final String _url, final boolean _loadAsUrl,
			final byte[] _postData) {
		try {

			if (webView != null) {

				url = _url;
				loadAsUrl = _loadAsUrl;
				postData = _postData;

				if (TextUtils.isEmpty(url) == false) {

					if (loadAsUrl) {

						if (postData == null) {

							webView.loadUrl(url);
						}
						else {

							webView.postUrl(url, postData);
						}
					}
					else {

						// Not a URL: the value is the HTML content itself
						webView.loadDataWithBaseURL(null, _url, "text/html", "UTF-8", null);
					}
				}
			}
		}
		catch (final Exception _exception) {

			_exception.printStackTrace();
		}
	}

	public synchronized void startCookieSync() {

		if (webView != null) {
			CookieSyncManager.getInstance().startSync();
		}
	}

	public synchronized void stopCookieSync() {

		if (webView != null) {
			CookieSyncManager.getInstance().stopSync();
		}
	}

	public synchronized void destroyWebView() {
		
		if(webView != null) {
			
			try {
				
				// removeAllViews detaches every child of the container, not only the WebView,
				// before destroy frees the WebView.
				container.removeAllViews();
				
				if(webView != null) {
					webView.destroy();
				}
			}
			catch (Exception _exception) {
				
				_exception.printStackTrace();
			}
		}
	}
}
