/*
 * Posts a feed request in the background, either for upcoming events or for one date range, then
 * parses the reply and stores the events in the owner. The parsed RangeFilter carries the event
 * list as its start value. On the UI thread, its enabled flag decides between refreshing the list
 * and showing its value as a message. loadFeed starts the task, onPreExecute and onPostExecute
 * switch the progress view, and onPostExecute clears owner.feedTask so the next request can start.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.EventParser;
import com.lorsato.club.api.FeedParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * This is a EventFeedTask
 */
class EventFeedTask extends AsyncTask {

	final EventCalendarFragment owner;
    
	public EventFeedTask(EventCalendarFragment owner, String fromDate, String toDate, boolean upcoming) {
    	this.owner = owner;
    	this.fromDate = fromDate;
    	this.toDate = toDate;
    	this.upcoming = upcoming;
	}
	
	private String fromDate = null;
	private String toDate = null;
	private boolean upcoming = false;
	
	/**
	 * Upcoming requests send only AppId, Token and DeviceId. Range requests add FromDate, ToDate
	 * and a fresh Counter. Returns the RangeFilter when parsing produces one, and null otherwise.
	 */
	protected Object fetchFeed(String... arg0) {
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
		nameValuePairs.add(new BasicNameValuePair("Token", owner.prefs.getString("sp_token", "0")));
		Activity activity = owner.getActivity();
		if (activity == null)
			return null;
		nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(activity.getApplicationContext())));
		String response = null;
		if (upcoming) {
			AppUtils util = new AppUtils();
			response = util.postRequest(EventParser.buildUrl("GetEventFeedUpComing.ashx"), nameValuePairs);
		} else {
			nameValuePairs.add(new BasicNameValuePair("FromDate", fromDate));
			nameValuePairs.add(new BasicNameValuePair("ToDate", toDate));
			nameValuePairs.add(new BasicNameValuePair("Counter", "" + owner.nextCounter()));
			AppUtils util = new AppUtils();
			response = util.postRequest(EventParser.buildUrl("GetEventFeed.ashx"), nameValuePairs);
		}
		Object data = null;
		if (response != null && !activity.isFinishing()) {
			if (owner.events == null)
				owner.events = new ArrayList();
			data = FeedParser.parseFeedResponse(response);
    		if (data != null && data instanceof RangeFilter) {
    			RangeFilter rFilter = (RangeFilter) data;
    			// Events are replaced only when the start value is non-null; otherwise the
    			// previous list stays.
    			if (rFilter.getStartValue() != null) {
        			// Assigned on this background thread and read later on the UI thread by the
        			// posted runnables.
        			owner.events = (ArrayList) rFilter.getStartValue();
    				if(AppUtils.isCachingEnabled()) {
    					new FileObjectStore().writeObject(AppUtils.getCacheFile(activity, "event.ser"), owner.events);
    				}
    			}
    			// A RangeFilter is returned even when its start value is null, so onPostExecute
    			// can still show its message.
    			return data;
    		}
    	} 
		return null;
    }
	
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return fetchFeed((String[]) arg0);
	}

	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// Posted before the result is checked, so an empty list shows the image whatever the
		// outcome.
		owner.showEmptyState();
		try {
			if (!owner.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof RangeFilter) {
						RangeFilter rFilter = (RangeFilter) result;
						// When enabled, the list is refreshed. Otherwise the filter's value
						// becomes the popup text.
						if (rFilter.isEnabled()) {
							owner.onFeedLoaded();
	     					Log.d("Club", "Feed Parsing Successfully.");	
						} else {
							AppUtils.showPopup(owner.getActivity(), owner.popupText, ""+rFilter.getValue(), 10000);
						}
					}
				} else {
					AppUtils.showPopup(owner.getActivity(), owner.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Placed outside the try, so that whenever onPostExecute runs, the progress view is
		// switched back and the feedTask guard is released.
		owner.progressToggler.showSecond(true, owner.getActivity());
		owner.feedTask = null;
    }
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Undone by showSecond(true) in onPostExecute.
		owner.progressToggler.showSecond(false, owner.getActivity());
		if (upcoming) {
			AppUtils.showPopup(owner.getActivity(), owner.popupText, "Upcoming Event", 10000);
		} 
	}
	
	
}
