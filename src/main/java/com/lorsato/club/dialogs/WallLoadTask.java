/*
 * Runs one wall request as an AsyncTask. onPreExecute shows the progress indicator for its
 * direction. The background step posts the request, parses it and merges any new rows into a new
 * list in wall.items, also saving that list to the wall.ser cache. onPostExecute then posts the
 * adapter and empty-view updates, shows any error popup, resets the indicator and clears
 * wall.loadTask.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsato.club.api.FeedParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class WallLoadTask extends AsyncTask{
	final WallFragment wall;
	private String feedId = null;
    private String direction = null;
    private boolean hasNewItems = false;
    public WallLoadTask(WallFragment wall,String id,String direction) {
    	this.wall = wall;
    	feedId = id;
    	this.direction = direction;
	}

    protected synchronized Object fetchFeed(String... params) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("AppId", "6"));
		// The token falls back to "0" when none is stored.
		parameters.add(new BasicNameValuePair("Token", wall.prefs.getString("sp_token", "0")));
		parameters.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(wall.getActivity().getApplicationContext())));
		parameters.add(new BasicNameValuePair("FeedId", feedId));
		parameters.add(new BasicNameValuePair("Direction", direction));		

		String jsonData = new AppUtils().sendPostRequest(FeedParser.buildUrl("getfeed.ashx"), parameters);
		Activity activity = wall.getActivity();
		// A null response, or an activity that is gone or finishing, gives null, which
		// onPostExecute reports as a connectivity popup.
		if (jsonData != null && activity != null && !activity.isFinishing()) {
			// Ensures clone below has a list to copy.
			if (wall.items == null) {
				wall.items = new ArrayList();
			}
			
			Object dataObject = FeedParser.parseFeedResponse(jsonData);
			if (dataObject != null) {
				// Only a RangeFilter result is returned; any other parsed type also gives null.
				if (dataObject instanceof RangeFilter) {
					RangeFilter rangeObj = (RangeFilter) dataObject;
					if (rangeObj.getStartValue() != null) {
						ArrayList filtered = (ArrayList) rangeObj.getStartValue();
						if (filtered != null) {
							if (filtered.size() > 0) {
								hasNewItems = true;
								// E.g. items [A, B] and a page [X, Y]: "0" gives [X, Y], "1" gives
								// [X, Y, A, B] and "2" gives [A, B, X, Y].
								if (direction.equalsIgnoreCase("0")) {
									wall.items = filtered;
								}else if (direction.equalsIgnoreCase("1")) {
									// The merged list is a new one: the adapter keeps the list it
									// shows until AdapterUpdateRunnable hands it this one.
									ArrayList merged = (ArrayList) wall.items.clone();
									merged.addAll(0, filtered);
									wall.items = merged;
								}else if (direction.equalsIgnoreCase("2")) {
									wall.hasMore = true;
									ArrayList merged = (ArrayList) wall.items.clone();
									merged.addAll(merged.size(), filtered);
									wall.items = merged;
								}
								// The whole merged list is saved, and CacheLoadRunnable reads it
								// back on an offline first load.
								if (AppUtils.isStorageAvailable()) {
									FileObjectStore store = new FileObjectStore();
									store.writeObject(AppUtils.getStoragePath(activity,"wall.ser"), wall.items);
								}
							}else{
								// An empty or missing page for "2" stops onScroll from asking for
								// more.
								if (direction.equalsIgnoreCase("2")) {
									wall.hasMore = false;
								}
							}
						}else{
							if (direction.equalsIgnoreCase("2")) {
								wall.hasMore = false;
							}
						}
					}else{
						if (direction.equalsIgnoreCase("2")) {
							wall.hasMore = false;
						}
					}
					// Returned even when nothing was new, so onPostExecute can still check
					// isEnabled.
					return dataObject;
				}
				return null;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		return fetchFeed((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs first on every outcome; it only changes anything when items are null or empty.
		wall.updateEmptyView();
		try {
			if (!wall.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof RangeFilter) {
						RangeFilter ResponseObj = (RangeFilter) result;
						if (ResponseObj.isEnabled()) {
							// With no new rows the adapter is left alone; for "0" this call is
							// what attaches the adapter to the list.
							if (hasNewItems) {
								wall.updateAdapter(direction);
							}							
							Log.d("Club", "Feed Parsing Successfully.");
						} else {
							AppUtils.showPopup(wall.getActivity(), wall.popupText, "" + ResponseObj.getValue(), 10000);
						}
					}
				} else {
					AppUtils.showPopup(wall.getActivity(), wall.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Outside the try, so the indicator is reset and loadTask cleared on every outcome,
		// letting the next load start.
		wall.updateLoadingState(direction);
		wall.loadTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Mirrors updateLoadingState: each direction shows the indicator that the same code later
		// hides.
		if (direction.equalsIgnoreCase("0")) {
			wall.loadingHelper.showSecond(false, wall.getActivity());
		}else if (direction.equalsIgnoreCase("1") && wall.swipeRefresh!=null) {
			wall.swipeRefresh.setRefreshing(true);
		}else if (direction.equalsIgnoreCase("2") && wall.footerView!=null) {
			wall.footerView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}else{
			wall.loadingHelper.showSecond(false, wall.getActivity());
		}
	}
}
