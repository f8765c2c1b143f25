/*
 * Fetches the current splash Offer, downloads the resource at its key into the Volley cache and
 * stores the Offer in splash.ser. loadSplash, run from the constructor, calls requestSplash, which
 * sends the screen size and density, fetches the key, then drops the previous splash only if its
 * key differs before saving. Unlike the ad loaders, the new resource is fetched before anything
 * old is cleared.
 */
package com.lorsato.club.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.VolleySingletonFilesDir;
import com.lorsato.club.api.OfferResponseParser;
import com.lorsato.club.model.Offer;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashLoader {

	private Context context = null;
	private SharedPreferences prefs = null;

	public SplashLoader(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		loadSplash();
	}

	/**
	 * Blocks up to 90 seconds; any exception yields null, which isCached treats as a failed fetch.
	 */
	private synchronized Object sendRequest(RequestQueue queue, String url) {
		try {
			RequestFuture<Object> future = RequestFuture.newFuture();
			queue.add(new ObjectRequest(url, future, future));
			return future.get(90, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (ExecutionException ceex) {
			ceex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets sp_hassplash back to true only when the Offer file was written to ready external
	 * storage; clearStaleSplash has just set it to false.
	 */
	private synchronized void saveSplash(Offer data) {
		if (AppUtils.isExternalStorageReady() && new FileObjectStore().writeObject(AppUtils.getStorageFile(context, "splash.ser"), data)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("sp_hassplash", true);
			editor.commit();
			saveTimestamp();
		}
	}

	/**
	 * The flag is cleared in every case, but only a stored key different from offerKey is evicted
	 * and its file deleted; a null offerKey equals no stored key, so any stored splash with a key
	 * is removed then.
	 */
	private synchronized void clearStaleSplash(String offerKey) {
		try {
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putBoolean("sp_hassplash", false);
			prefEditor.commit();
			Offer data = (Offer) new FileObjectStore().readObject(AppUtils.getStorageFile(context, "splash.ser"));
			if (data != null && !TextUtils.isEmpty(data.getKey())) {
				if (!data.getKey().equals(offerKey)) {
					VolleySingletonFilesDir.getInstance(context).getRequestQueue().getCache().remove(data.getKey());
					if (AppUtils.isExternalStorageReady()) {
						AppUtils.deleteFile(context, "splash.ser");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requests the offer's key URL through the queue and returns true when a response arrives; a
	 * null offer or queue returns false.
	 */
	private synchronized boolean isCached(Offer offer, RequestQueue queue) {
		boolean result = false;
		if (offer != null && queue != null) {
			if (sendRequest(queue, offer.getKey()) != null)
				result = true;
		}
		return result;
	}

	private Object requestSplash() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("AppId", "6"));
		nvps.add(new BasicNameValuePair("OSId", "1"));
		nvps.add(new BasicNameValuePair("Height", context.getResources().getDisplayMetrics().heightPixels + ""));//px
		nvps.add(new BasicNameValuePair("Width", context.getResources().getDisplayMetrics().widthPixels + ""));//px
		nvps.add(new BasicNameValuePair("Density", context.getResources().getDisplayMetrics().densityDpi + ""));//dpi - 120(ldpi),160(mdpi),213(tvdpi),240(hdpi),320(xhdpi),480(xxhdpi),640(xxxhdpi)
		AppUtils appUtils = new AppUtils();
		String response = appUtils.post(OfferResponseParser.buildUrl("GetSplash.ashx"), nvps);
		if (response != null) {
			Object data = OfferResponseParser.parseOffer(response);
			if (data != null) {
				if (data instanceof RangeFilter) {
					RangeFilter range = (RangeFilter) data;
					if (range.isEnabled()) {
						if (range.getStartValue() != null) {
							if (range.getStartValue() instanceof Offer) {
								Offer detail = (Offer) range.getStartValue();
								if (detail != null) {
									if (!TextUtils.isEmpty(detail.getKey())) {
										// The fetch happens before clearing, so a failed fetch
										// returns null and leaves the previous splash in place; an
										// empty key skips both fetch and save and returns data.
										if (isCached(detail, VolleySingletonFilesDir.getInstance(context).getRequestQueue())) {
											clearStaleSplash(detail.getKey());
											saveSplash(((Offer) range.getStartValue()));
										} else
											return null;
									}
								} else
									return null;
							} else
								return null;
						} else {
							// Enabled with no Offer: the null offerKey makes clearStaleSplash
							// remove any stored splash.
							clearStaleSplash(null);
							return data;
						}
					} else
						saveTimestamp();
				}
				// Disabled results refresh sp_splashtime_stamp first; they and non-RangeFilter
				// results return unchanged.
				return data;
			} else
				return null;
		} else
			return null;
	}

	private synchronized void saveTimestamp() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("sp_splashtime_stamp", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Only logs; a null from requestSplash, including a failed key fetch, is reported as lost
	 * connectivity.
	 */
	protected synchronized void loadSplash() {
		Log.e("Club", "Service Started! " + SplashLoader.class.getSimpleName());
		try {
			Object data = requestSplash();
			if (data != null) {
				if (data instanceof RangeFilter) {
					RangeFilter range = (RangeFilter) data;
					if (range.isEnabled())
						Log.d("Club", "GetSplash Parsing Successfully.");
					else
						Log.d("Club", "Error = " + range.getValue());
				}
			} else
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.e("Club", "Service Stopping!! " + SplashLoader.class.getSimpleName());
	}
}
