/*
 * Fetches the current notification ad from the server, prefetches its media into the Volley cache
 * and stores it, replacing any ad stored before. The constructor does all the work synchronously:
 * loadNotificationAd calls requestAd, which posts the request, clears the old ad, prefetches each
 * Pager URL and saves the new Store. Stored state lives in the ClubSharedpreferences keys and the
 * notificationad.ser file, and a local com.action.NewAd broadcast follows every attempt.
 */
package com.lorsato.club.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.VolleySingletonFilesDir;
import com.lorsato.club.api.AdDetailParser;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.Store;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationAdLoader {

	private Context context = null;
	private SharedPreferences prefs = null;

	public NotificationAdLoader(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		loadNotificationAd();
	}

	/**
	 * Blocks the calling thread until the request finishes or 90 seconds pass; any failure,
	 * timeout or interruption is logged and turned into null, so callers read null as not fetched.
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

	private synchronized void loadNotificationAd() {
		Log.e("Club", "Service Started! " + NotificationAdLoader.class.getSimpleName());
		try {
			Object data = requestAd();
			if (data != null) {
				if (data instanceof RangeFilter) {
					RangeFilter range = (RangeFilter) data;
					if (range.isEnabled()) {
						Log.d("Club", "GetNotificationAd Parsing Successfully.");
					} else {
						Log.d("Club", "Error = " + range.getValue());
					}
				}
			} else {
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Sent after every attempt, failed ones included, so receiving it does not mean a new ad
		// was saved.
		Intent intent = new Intent("com.action.NewAd");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		Log.e("Club", "Service Stopping!! " + NotificationAdLoader.class.getSimpleName());
	}

	/**
	 * Prefs change only when external storage is ready and the Store was written; the id saved
	 * from getKind becomes the AdId sent on the next request, and the timestamp is refreshed.
	 */
	private synchronized void saveNotificationAd(Store data) {
		if (AppUtils.isExternalStorageReady() && new FileObjectStore().writeObject(AppUtils.getStorageFile(context, "notificationad.ser"), data)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("sp_notificationadid", (data.getKind() + ""));
			editor.putBoolean("sp_hasnotificationad", true);
			editor.commit();
			saveTimestamp();
		}
	}

	/**
	 * Picks the URL from the pager count: 1 or 5 use the label, 2 to 4 use the unit; any other
	 * count, or a null pager or queue, returns false without a request. Example: count 3 fetches
	 * getUnit().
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
	 * Returns null when there is no response, no parse result, a start value that is not a Store,
	 * or no tags; every other parsed result is returned.
	 */
	private Object requestAd() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("AppId", "6"));
		nvps.add(new BasicNameValuePair("Token", prefs.getString("sp_token", "0")));
		nvps.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(context.getApplicationContext())));
		// Sends the id of the ad already stored, or "0" after a clear or when none was saved.
		nvps.add(new BasicNameValuePair("AdId", prefs.getString("sp_notificationadid", "0")));
		AppUtils appUtils = new AppUtils();
		String response = appUtils.post(AdDetailParser.buildUrl("GetNotificationAd.ashx"), nvps);
		if (response != null) {
			Object data = AdDetailParser.parseAdDetail(response);
			if (data != null) {
				if (data instanceof RangeFilter) {
					RangeFilter range = (RangeFilter) data;
					if (range.isEnabled()) {
						if (range.getStartValue() != null) {
							if (range.getStartValue() instanceof Store) {
								Store detail = (Store) range.getStartValue();
								if (detail.getTags() != null) {
									ArrayList<Pager> pagers = detail.getTags();
									if (pagers.size() > 0) {
										RequestQueue queue = VolleySingletonFilesDir.getInstance(context).getRequestQueue();
										for (int index = 0; index < pagers.size(); index++) {
											// The old ad is cleared before the first pager is
											// fetched; if that fetch fails the method returns with
											// neither the old nor the new ad stored and later
											// pagers are skipped. After a success, later pagers
											// are prefetched whatever their results.
											if (index == 0) {
												clearNotificationAd();
												if (prefetchItem(pagers.get(index), queue)) {
													saveNotificationAd(((Store) range.getStartValue()));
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
							// An enabled result without a start value clears the stored ad and is
							// still returned.
							clearNotificationAd();
							return data;
						}
					} else
						saveTimestamp();
				}
				// A disabled result, after its timestamp is saved, and any result that is not a
				// RangeFilter are returned unchanged.
				return data;
			} else
				return null;
		} else
			return null;
	}

	/**
	 * Mirrors prefetchItem's count-to-URL choice so it removes the cache entry prefetchItem
	 * filled; returns true whenever a removal was attempted.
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
	 * Resets the flags first, then reads the stored Store so its pager URLs can be evicted before
	 * the file listing them is deleted; an exception is logged and skips the remaining steps.
	 */
	private synchronized void clearNotificationAd() {
		try {
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putBoolean("sp_hasnotificationad", false);
			prefEditor.putString("sp_notificationadid", "0");
			prefEditor.commit();
			Store data = (Store) new FileObjectStore().readObject(AppUtils.getStorageFile(context, "notificationad.ser"));
			if (data != null) {
				if (data.getTags() != null) {
					RequestQueue queue = VolleySingletonFilesDir.getInstance(context).getRequestQueue();
					for (int index = 0; index < data.getTags().size(); index++) {
						evictFromCache((Pager) data.getTags().get(index), queue);
					}
				}
			}
			if (AppUtils.isExternalStorageReady()) {
				AppUtils.deleteFile(context, "notificationad.ser");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private synchronized void saveTimestamp() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("sp_notificationadtime_stamp", System.currentTimeMillis());
		editor.commit();
	}
}
