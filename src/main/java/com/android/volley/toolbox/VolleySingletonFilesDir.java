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

/**
 * Same role as VolleySingletonCacheDir, but the external folder is under the app's files dir,
 * which the system does not clear when trimming caches.
 */
public final class VolleySingletonFilesDir {

	public static final String TAG = VolleySingletonFilesDir.class.getSimpleName();
	private static VolleySingletonFilesDir mInstance = null;
	private static final String DEFAULT_CACHE_DIR = "volley";
	private static final int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;
    private static final boolean LOCAL_DISK_CACHE = true;
    public static final int TYPE = 1;

	private  RequestQueue mRequestQueue = null;
	private ImageLoader mImageLoader = null;
	private DiskBasedCache diskBasedCache = null;
	private Context context = null;

	/**
	 * The queue must exist before the ImageLoader, which is built on it.
	 */
	private VolleySingletonFilesDir(Context context) { 
		this.context = context;
		setRequestQueue();
		BitmapLruCache cache = new BitmapLruCache();
		mImageLoader = new ImageLoader(mRequestQueue, cache);

	}

	/**
	 * Synchronized so concurrent callers share one instance. The application context avoids
	 * holding an Activity for the life of the process.
	 */
	public static synchronized VolleySingletonFilesDir getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingletonFilesDir(context.getApplicationContext());
		}
		return mInstance;
	}

	private synchronized void setRequestQueue() {

		if (mRequestQueue == null) {
			File externalFilesDirectory = context.getExternalFilesDir(null);
			File Filesdir = null;

			// getExternalFilesDir returns null when shared storage is unavailable. The fallback is
			// cacheDir/volley, the same folder the cache-dir variant falls back to.
			if(externalFilesDirectory == null)
			{
				Log.w(TAG,"Can't find External Cache Dir switching to application specific cache directory");
				File cacheDir = context.getCacheDir();
				Filesdir = new File(cacheDir, DEFAULT_CACHE_DIR);
				if(!Filesdir.exists())
					Filesdir.mkdirs();
				diskBasedCache = new DiskBasedCache(Filesdir);
						
			}
			else
			{
				 Filesdir = new File(externalFilesDirectory,DEFAULT_CACHE_DIR);
				if(!Filesdir.exists())
					Filesdir.mkdirs();
				// The 25 MB cap applies only on this path.
				diskBasedCache = new DiskBasedCache(Filesdir, DEFAULT_DISK_USAGE_BYTES);

			}

			// Falls back to "volley/0" if the package lookup fails. Otherwise it is the package
			// name, a slash and the versionCode. Only the HttpClient stack uses it.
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
				// HttpURLConnection is used from Gingerbread on. Older releases use Apache
				// HttpClient.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					stack = new HurlStack();
				} else {

					stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
				}
			}
			BasicNetwork network = new BasicNetwork(stack);
			mRequestQueue = new RequestQueue(diskBasedCache, network);
			// start() launches the dispatcher threads. Without it, added requests are never
			// processed.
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
		// A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) still reaches the
		// request.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	/**
	 * Adds the specified request to the global queue using the Default
	 * TAG.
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
