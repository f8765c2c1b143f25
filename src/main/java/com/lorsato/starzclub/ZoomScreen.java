/*
 * Shows one image full screen with double-tap, pinch and scroll zoom, and shares it from a button
 * or a menu item. The Pager model comes from the intent. When its label is non-empty a pre-draw
 * listener is registered on the image view; otherwise a loading placeholder stays with gestures
 * off. showBitmap and showPlaceholder are package-visible and switch the view between the zoomable
 * image and the placeholder.
 */
package com.lorsato.starzclub;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.model.Pager;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.SdkVersions;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ZoomScreen extends FragmentActivity implements View.OnClickListener {

	ImageViewTouch imageView = null;
	private Matrix matrix = null;
	Pager model = null;
	private ImageView shareButton = null;

	/**
	 * Both listeners hold this activity and are created along with it.
	 */
	Response.Listener<Bitmap> successListener = new ZoomBitmapListener(this);
	Response.ErrorListener errorListener = new ZoomErrorListener(this);

	private void shareImage() {
		try {
			// Shares through AppUtils.shareMedia using the model and Volley's disk cache. Nothing
			// happens before a model is loaded, and any exception is printed.
			if (model != null)
				AppUtils.shareMedia(ZoomScreen.this, VolleySingletonCacheDir.getInstance(ZoomScreen.this).getDiskBasedCache(), null, null, model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// The matrix is created once; while it is the identity, null is passed in its place.
			if (matrix == null)
				matrix = new Matrix();
			imageView.setDoubleTapEnabled(true);
			imageView.setScaleEnabled(true);
			imageView.setScrollEnabled(true);

			imageView.setImageBitmap(bitmap, matrix.isIdentity() ? null : matrix, -1F, -1F);
		} else {
			showPlaceholder(true);
		}
	}

	/**
	 * Either argument shows the same loading drawable; zoom, scale and scroll are turned off so
	 * the placeholder cannot be moved.
	 */
	void showPlaceholder(boolean autoDownloadSetting) {
		if (autoDownloadSetting) {
			imageView.setImageResource(R.drawable.ic_imageloading_white);
		} else {
			imageView.setImageResource(R.drawable.ic_imageloading_white);
		}
		imageView.setDoubleTapEnabled(false);
		imageView.setScaleEnabled(false);
		imageView.setScrollEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_Share) {
			if (shareButton != null)
				shareImage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lorsato.club.analytics.ScreenTracker.trackScreen("Media Zoom Screen");

		setContentView(R.layout.activity_zoom_image);
		imageView = (ImageViewTouch) findViewById(R.id.img_zoom);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		shareButton = (ImageView) findViewById(R.id.img_Share);
		shareButton.setOnClickListener(this);
		// On Ice Cream Sandwich and later, devices with a hardware menu key hide the button and
		// share from the options menu; on older versions the layout's visibility stays.
		if (SdkVersions.isAtLeastIceCreamSandwich()) {
			// Detect the menu key by capturing a copy of the default ViewConfiguration
			ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
			// Handle custom logic for devices with menu key
			if (viewConfiguration.hasPermanentMenuKey()) {
				shareButton.setVisibility(View.GONE);
			} else {
				// Handle custom logic for devices without menu key
				shareButton.setVisibility(View.VISIBLE);
			}
		}
		if (getIntent() != null) {
			model = (Pager) getIntent().getSerializableExtra("extra_Model");
			if (model != null) {
				// A non-empty label keeps the placeholder and registers a pre-draw listener on the
				// image view that receives this activity.
				if (!TextUtils.isEmpty(model.getLabel())) {
					showPlaceholder(false);
					imageView.getViewTreeObserver().addOnPreDrawListener(new ZoomPreDrawListener(this));
				} else {
					showPlaceholder(true);
				}
			} else {
				showPlaceholder(true);
			}
		} else {
			// Without an intent there is no model, so the screen closes.
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		MenuItem shareItem = menu.findItem(R.id.menuitem_share);
		// The condensed title is plain text, while the full title uses the Roboto font.
		shareItem.setTitleCondensed(getString(R.string.share));
		shareItem.setTitle(FontUtils.buildStyledText(this, getString(R.string.share), "Roboto_Regular.ttf"));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menuitem_share:
			shareImage();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
}
