/*
 * Fetches, in the background, how many events fall on each day of a date range, and delivers the
 * counts either to a CalendarView or to the fragment's day strip. The request is posted with the
 * owner's token and device id, and the reply is parsed into a SparseArray that renderCalendar
 * reads by day of month. loadEventDates creates and starts the task. onEventDatesLoaded clears
 * owner.datesTask when it finishes, which lets the next request start.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.lorsato.calendar.CalendarView;
import com.lorsato.club.api.EventDatesParser;
import com.lorsato.club.api.EventParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class EventDatesTask extends AsyncTask {
	
	final EventCalendarFragment owner;
	
	/**
	 * showCalendar is stored as useFont. It chooses between initialize and updateDays, and it also
	 * gates the renderCalendar fallback.
	 */
	public EventDatesTask(EventCalendarFragment eventCalendarFragment, String fromDate, String toDate, boolean showCalendar, CalendarView callBack, boolean showErrors) {
    	this.owner = eventCalendarFragment;
    	this.fromDate = fromDate;
    	this.toDate = toDate;
    	this.useFont = showCalendar;
    	this.callback = callBack;
    	this.showErrors = showErrors;
	}
	
	/**
	 * Field initializers run before the constructor body, so these defaults never overwrite the
	 * constructor's values, even though they are declared after it.
	 */
	private String fromDate = null;
	private String toDate = null;
	private boolean useFont = false;
	private boolean showErrors = false;
	private CalendarView callback = null;

	/**
	 * The task's String arguments are not used. Returns null when the fragment is detached, when
	 * the request gives no response, or when the activity is finishing.
	 */
	protected SparseArray fetchEventDates(String... params) {
		Activity activity = owner.getActivity();
		if (activity == null) {
			return null;
		}
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
		nameValuePairs.add(new BasicNameValuePair("Token", owner.prefs.getString("sp_token", "0")));
		nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(activity.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("FromDate", fromDate));
		nameValuePairs.add(new BasicNameValuePair("ToDate", toDate));
		
		AppUtils util = new AppUtils();
		String response = util.postRequest(EventParser.buildUrl("GetEventDates.ashx"), nameValuePairs);
		Object data = null;
		if (response != null && !activity.isFinishing()) {
			data = EventDatesParser.parse(response);
    	} 
		return (SparseArray) data;
    }
	
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchEventDates((String[]) params);
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
        onEventDatesLoaded((SparseArray) result);
    }

	
	/**
	 * Runs on the UI thread. With a callback, useFont true calls initialize with a typeface and
	 * useFont false calls updateDays. Without a callback, only useFont true with showErrors false
	 * redraws the fragment's strip for the current month, and any other mix ignores the dates.
	 */
	protected void onEventDatesLoaded(SparseArray dates) {
		super.onPostExecute(dates);
		try {
			if (!owner.getActivity().isFinishing()) {
				if (callback != null) {
					if (useFont) {
						callback.initialize(FontUtils.loadTypeface(owner.getActivity().getResources(), "Roboto_Regular.ttf"), dates);
					} else {
						callback.updateDays(dates);
					}
				} else if (callback == null && !showErrors && useFont) {
					owner.renderCalendar(false, DateHelper.getCurrentDayOfMonth(), DateHelper.getCurrentMonth(), DateHelper.getCurrentYear(), dates);
				}
				Log.d("Club", "GetEventDates Parsing Successfully.");
			} else {
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try, so the calendar is marked shown and the datesTask guard is released
		// even when delivery failed.
		if (callback != null) {
			callback.setCalendarShown(true);
		}
		owner.datesTask = null;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			// Stays false for the length of the request, until onEventDatesLoaded sets it true.
			callback.setCalendarShown(false);
		}
	}
	
	
}
