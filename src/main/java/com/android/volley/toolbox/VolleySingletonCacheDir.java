/*
 * Builds one process-wide Volley request queue and image loader, with a disk cache in a "volley"
 * folder under the external cache directory, or under the internal cache directory when the
 * external one is unavailable. getInstance creates the object once, with the application context.
 * The constructor must build the queue before the ImageLoader, which takes that queue along with
 * an in-memory BitmapLruCache. Callers add tagged requests to the shared queue and cancel them by
 * tag.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;

public final class VolleySingletonCacheDir {

	public static final String TAG = VolleySingletonCacheDir.class.getSimpleName();
	private static VolleySingletonCacheDir mInstance = null;
	private static final String DEFAULT_CACHE_DIR = "volley";
	private static final int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;
	private static final boolean LOCAL_DISK_CACHE = true;
	public static final int TYPE = 2;
	
	private RequestQueue mRequestQueue = null;
	private ImageLoader mImageLoader = null;
	private DiskBasedCache diskBasedCache = null;
	private Context context = null;

	private VolleySingletonCacheDir(Context context) {
		this.context = context;
		setRequestQueue();
		BitmapLruCache cache = new BitmapLruCache();
		mImageLoader = new ImageLoader(mRequestQueue, cache);
	}

	public static synchronized VolleySingletonCacheDir getInstance(Context context) {
		if (mInstance == null) {
			// The application context keeps this long-lived singleton from holding on to an
			// Activity.
			mInstance = new VolleySingletonCacheDir(context.getApplicationContext());
		}
		return mInstance;
	}

	private synchronized void setRequestQueue() {
		if (mRequestQueue == null) {
			File externalCacheDirectory = context.getExternalCacheDir();
			File Cachedir ;
			// getExternalCacheDir returns null when external storage is unavailable. The internal
			// fallback uses DiskBasedCache's default size, while the external path is capped at 25
			// MB (26214400 bytes).
			if(externalCacheDirectory == null)
			{
				Log.w(TAG,"Can't find External Cache Dir switching to application specific cache directory");
				File cacheDir = context.getCacheDir();
				 Cachedir = new File(cacheDir, DEFAULT_CACHE_DIR);
				if(!Cachedir.exists())
					Cachedir.mkdirs();
				diskBasedCache = new DiskBasedCache(Cachedir);
						
			}
			else
			{
				Cachedir = new File(externalCacheDirectory, DEFAULT_CACHE_DIR);
				if(!Cachedir.exists())
					Cachedir.mkdirs();
				diskBasedCache = new DiskBasedCache(Cachedir, DEFAULT_DISK_USAGE_BYTES);

			}

			// This default is replaced by packageName/versionCode when the package lookup
			// succeeds. Only the HttpClientStack branch uses it.
			String userAgent = "volley/0";
			try {
				String packageName = context.getPackageName();
				PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
				userAgent = packageName + "/" + info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}

			HttpStack stack = null;
			if (stack == null)
			{
				// API 9 and above uses HttpURLConnection through HurlStack; older versions use the
				// Apache-based AndroidHttpClient.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					stack = new HurlStack();
				} else {
					
					stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
				}
			}
			BasicNetwork network = new BasicNetwork(stack);
			mRequestQueue = new RequestQueue(diskBasedCache, network);
			// start launches the queue's cache and network dispatcher threads, and added requests
			// are processed only once it has run.
			mRequestQueue.start();	

		}
	}


	/**
	 * Adds the specified request to the global queue, if tag is specified then
	 * it is used else Default TAG is used.
	 * 
	 * @param req
	 * @param tag
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also reaches these
		// requests.
		req.setTag(TextUtils.isEmpty(tag) ? VolleySingletonCacheDir.TAG : tag);
		getRequestQueue().add(req);
	}

	/**
	 * Adds the specified request to the global queue using the Default TAG.
	 * 
	 * @param req
	 */
	public <T> void addToRequestQueue(Request<T> req) {

		req.setTag(TAG);
		getRequestQueue().add(req);
	}
	/**
	 * Cancels all pending requests by the specified TAG, it is important
	 * to specify a TAG so that the pending/ongoing requests can be cancelled.
	 * 
	 * @param tag
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public DiskBasedCache getDiskBasedCache()
	{
		return this.diskBasedCache;
	}

	public ImageLoader getImageLoader() {
		return this.mImageLoader;
	}

	public RequestQueue getRequestQueue()
	{
		return this.mRequestQueue;
	}


}
