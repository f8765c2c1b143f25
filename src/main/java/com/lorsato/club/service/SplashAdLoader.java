/*
 * Fetches the current splash ad listing, prefetches each of its Pager URLs into the Volley cache
 * and stores the Ad in splashad.ser, replacing the previous one. Construction runs loadSplashAd,
 * which calls requestAd; that method posts the stored ad id, clears the old ad, prefetches the
 * pagers and saves on success. The keys sp_splashadid, sp_hassplashad and sp_splashadtime_stamp
 * record what is stored and when.
 */
package com.lorsato.club.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.VolleySingletonFilesDir;
import com.lorsato.club.api.AdListingParser;
import com.lorsato.club.model.Ad;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashAdLoader {

	private Context context = null;
	private SharedPreferences prefs = null;

	public SplashAdLoader(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		loadSplashAd();
	}

	/**
	 * Waits up to 90 seconds on a blocking future; every failure path returns null, which
	 * prefetchItem reads as not fetched.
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
	 * Writes prefs only after the Ad file is written to ready external storage; the saved id
	 * becomes the AdId parameter of the next request.
	 */
	private synchronized void saveSplashAd(Ad data) {
		if (AppUtils.isExternalStorageReady() && new FileObjectStore().writeObject(AppUtils.getStorageFile(context, "splashad.ser"), data)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("sp_splashadid", (data.getId() + ""));
			editor.putBoolean("sp_hassplashad", true);
			editor.commit();
			saveTimestamp();
		}
	}

	/**
	 * Count 1 or 5 requests getLabel(), count 2, 3 or 4 requests getUnit(); for example count 5
	 * fetches the label URL. Other counts return false.
	 */
	private synchronized boolean prefetchItem(Pager pager, RequestQueue queue) {
		boolean result = false;
		if (pager != null && queue != null) {
			if (pager.getCount() == 1 || pager.getCount() == 5) {
				if (sendRequest(queue, pager.getLabel()) != null)
					result = true;
			} else if (pager.getCount() == 2 || pager.getCount() == 3 || pager.getCount() == 4) {
				if (sendRequest(queue, pager.getUnit()) != null)
					result = true;
			}
		}
		return result;
	}

	/**
	 * Null means the response was missing, unparsable, or held no Ad with items; other results,
	 * enabled or not, are returned for loadSplashAd to log.
	 */
	private Object requestAd() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("AppId", "6"));
		nvps.add(new BasicNameValuePair("Token", prefs.getString("sp_token", "0")));
		nvps.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(context.getApplicationContext())));
		nvps.add(new BasicNameValuePair("AdId", prefs.getString("sp_splashadid", "0")));
		AppUtils appUtils = new AppUtils();
		String response = appUtils.post(AdListingParser.buildUrl("GetSplashAd.ashx"), nvps);
		if (response != null) {
			Object data = AdListingParser.parseAdListing(response);
			if (data != null) {
				if (data instanceof RangeFilter) {
					RangeFilter range = (RangeFilter) data;
					if (range.isEnabled()) {
						if (range.getStartValue() != null) {
							if (range.getStartValue() instanceof Ad) {
								Ad detail = (Ad) range.getStartValue();
								if (detail.getItems() != null) {
									ArrayList<Pager> pagers = detail.getItems();
									if (pagers.size() > 0) {
										RequestQueue queue = VolleySingletonFilesDir.getInstance(context).getRequestQueue();
										for (int index = 0; index < pagers.size(); index++) {
											// Only the first pager decides whether the Ad is
											// saved; the old ad is already cleared, so a failed
											// first fetch leaves nothing stored and skips the
											// remaining pagers.
											if (index == 0) {
												clearSplashAd();
												if (prefetchItem(pagers.get(index), queue)) {
													saveSplashAd(((Ad) range.getStartValue()));
												} else {
													return data;
												}
											} else
												prefetchItem(pagers.get(index), queue);
										}
										return data;
									} else
										return null;
								} else
									return null;
							} else
								return null;
						} else {
							// Enabled with no start value: the stored ad is removed and the result
							// is still returned.
							clearSplashAd();
							return data;
						}
					} else
						saveTimestamp();
				}
				// A disabled result only refreshes the timestamp before being returned here.
				return data;
			} else
				return null;
		} else
			return null;
	}

	/**
	 * Uses the same count-to-URL rule as prefetchItem, so the entry removed is the one that was
	 * prefetched.
	 */
	private synchronized boolean evictFromCache(Pager pager, RequestQueue queue) {
		boolean result = false;
		if (pager != null && queue != null) {
			if (pager.getCount() == 1 || pager.getCount() == 5) {
				queue.getCache().remove(pager.getLabel());
				result = true;
			} else if (pager.getCount() == 2 || pager.getCount() == 3 || pager.getCount() == 4) {
				queue.getCache().remove(pager.getUnit());
				result = true;
			}
		}
		return result;
	}

	/**
	 * Prefs are reset first, so an exception while evicting or deleting still leaves them
	 * reporting no ad; the file is read for its pager URLs before it is deleted.
	 */
	private synchronized void clearSplashAd() {
		try {
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putBoolean("sp_hassplashad", false);
			prefEditor.putString("sp_splashadid", "0");
			prefEditor.commit();
			Ad data = (Ad) new FileObjectStore().readObject(AppUtils.getStorageFile(context, "splashad.ser"));
			if (data != null) {
				if (data.getItems() != null) {
					RequestQueue queue = VolleySingletonFilesDir.getInstance(context).getRequestQueue();
					for (int index = 0; index < data.getItems().size(); index++) {
						evictFromCache((Pager) data.getItems().get(index), queue);
					}
				}
			}
			if (AppUtils.isExternalStorageReady()) {
				AppUtils.deleteFile(context, "splashad.ser");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private synchronized void saveTimestamp() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("sp_splashadtime_stamp", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Logs the outcome only; a null from requestAd is logged as a connectivity failure even when
	 * the cause was an empty or mistyped response.
	 */
	protected synchronized void loadSplashAd() {
		Log.e("Club", "Service Started! " + SplashAdLoader.class.getSimpleName());
		try {
			Object data = requestAd();
			if (data != null) {
				if (data instanceof RangeFilter) {
					RangeFilter range = (RangeFilter) data;
					if (range.isEnabled())
						Log.d("Club", "GetSplashAd Parsing Successfully.");
					else
						Log.d("Club", "Error = " + range.getValue());
				}
			} else
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.e("Club", "Service Stopping!! " + SplashAdLoader.class.getSimpleName());
	}
}
