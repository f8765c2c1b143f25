/*
 * Fetches one facility's details in the background for FacilityDetailFragment. The request posts
 * an app id, the stored token and the facility id to the facility endpoint, parses the reply and
 * stores the facility in the owner. onPostExecute then shows the facility, the server's message or
 * a connectivity error, and in each case shows the content view and clears the owner's detailTask
 * so a new fetch can start.
 */
package com.lorsato.club.dialogs;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.lorsato.club.api.FacilityParser;
import com.lorsato.club.model.Gallery;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;

class FacilityDetailTask extends AsyncTask {

	final FacilityDetailFragment owner;
	private int facilityId = 0;

	public FacilityDetailTask(FacilityDetailFragment owner, int facilityId) {
		super();
		this.owner = owner;
		this.facilityId = facilityId;
	}

	/**
	 * Returns the parsed RangeFilter, or null when the request gives null, the activity is gone or
	 * finishing, or the reply does not parse to a RangeFilter; null leads to the connectivity
	 * popup.
	 */
	protected Object loadFacility(String... params) {
		String queryString = FacilityParser.buildUrl("GetFacilityWithMultiImage.ashx");
		ArrayList nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
		// Falls back to the string 0 when no token has been saved.
		nameValuePairs.add(new BasicNameValuePair("Token", this.owner.preferences.getString("sp_token", "0")));
		nameValuePairs.add(new BasicNameValuePair("FacilityId", this.facilityId + ""));
		AppUtils obj = new AppUtils();
		String result = obj.postRequest(queryString, nameValuePairs);
		if (result != null) {
			// Checked before parsing, so no parsing is done for a screen that is closing.
			if (this.owner.getActivity() != null && !this.owner.getActivity().isFinishing()) {
				Object response = FacilityParser.parseSingleFacilityResponse(result);
				if (response != null) {
					if (response instanceof RangeFilter) {
						RangeFilter paging = (RangeFilter) response;
						if (paging.getStartValue() != null) {
							// A RangeFilter with a null start value leaves owner.facility
							// unchanged but is still returned.
							this.owner.facility = (Gallery) paging.getStartValue();
						}
						return response;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The String array given to execute arrives as the params array itself, so this cast
		// holds.
		return this.loadFacility((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (!this.owner.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof RangeFilter) {
						RangeFilter paging = (RangeFilter) result;
						// isEnabled picks between drawing the facility and showing the reply's
						// value as a popup message.
						if (paging.isEnabled()) {
							this.owner.showFacility(this.owner.facility);
							Log.d("Club", "Feed FacilityDetail Successfully.");
						} else {
							AppUtils.showPopup(this.owner.getActivity(), this.owner.popupView,""+ paging.getValue(), 10000);
						}
					}
				} else {
					AppUtils.showPopup(this.owner.getActivity(), this.owner.popupView,"Server connectivity not possible,\nPlease try again.",10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success, failure or a caught exception, so the content view always replaces
		// the progress view once the task ends.
		this.owner.loadingState.showSecond(true, this.owner.getActivity());
		// Clearing the field lets fetchFacilityDetail start a new task.
		this.owner.detailTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the main thread before the request starts, switching to the second view with
		// false; onPostExecute repeats it with true.
		this.owner.loadingState.showSecond(false, this.owner.getActivity());
	}

}
