/*
 * Fetches the facility list from the server in the background and hands the result to the owning
 * fragment. requestFacilities posts the app id and stored token and parses the reply. On a
 * RangeFilter with a start value, it replaces owner.facilities and writes that list to
 * facilitylist.ser. onPostExecute then refreshes the empty view and shows the list, pops up the
 * server's message, or falls back to the cached copy. It then restores the loading view and clears
 * owner.fetchTask.
 */
package com.lorsato.club.dialogs;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.lorsato.club.api.FacilityParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

class FacilityFetchTask extends AsyncTask {
	final FacilityListFragment owner;

	FacilityFetchTask(FacilityListFragment owner) {
		this.owner = owner;
	}

	/**
	 * Returns the parsed RangeFilter, or null when there is no reply, the activity is gone or
	 * finishing, or the parse gives anything else.
	 */
	protected Object requestFacilities(String... ids) {
		ArrayList list = new ArrayList();
		list.add(new BasicNameValuePair("AppId", "6"));
		// Sends "0" when no token has been saved under sp_token.
		list.add(new BasicNameValuePair("Token", owner.prefs.getString("sp_token", "0")));
		String jsonResponse = new AppUtils().postData(FacilityParser.buildUrl("GetFacilityList.ashx"), list);
		if (jsonResponse != null && owner.getActivity() != null && !owner.getActivity().isFinishing()) {
			if (owner.facilities == null) {
				owner.facilities = new ArrayList();
			}
			Object response = FacilityParser.parseFacilityResponse(jsonResponse);
			if (response != null && response instanceof RangeFilter) {
				RangeFilter respFilter = (RangeFilter) response;
				// A RangeFilter without a start value is still returned so onPostExecute can show
				// its message, and the current facilities are kept.
				if (respFilter.getStartValue() != null) {
					owner.facilities = (ArrayList) respFilter.getStartValue();
					// Keep a local copy for offline use
					if (AppUtils.isStorageAvailable())
						new FileObjectStore().writeObject(AppUtils.getFilePath(owner.getActivity(), "facilitylist.ser"), owner.facilities);
				}
				return response;
			}
		}

		return null;
	}

	@Override
	protected Object doInBackground(Object... ids) {
		return requestFacilities((String[]) ids);
	}

	@Override
	protected void onPostExecute(Object respObj) {
		super.onPostExecute(respObj);
		owner.updateEmptyView();
		try {
			if (!owner.getActivity().isFinishing()) {
				// A null result triggers the cached-list fallback. It runs on its own thread so
				// the file read stays off the UI thread.
				if(respObj!=null) {
				if (respObj instanceof RangeFilter) {
						RangeFilter respFilter = (RangeFilter) respObj;
						// isEnabled marks a usable reply. Otherwise getValue supplies the text for
						// the popup.
						if (respFilter.isEnabled()) {
							owner.showFacilities();
							Log.d("Club", "FacilityList Parsing Successfully.");
						} else {
							String msg = respFilter.getValue() + "";
							AppUtils.showPopupMessage(owner.getActivity(), owner.popupText, msg, 10000);
						}
					}
				}else{
					AppUtils.showPopupMessage(owner.getActivity(), owner.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club","Server connectivity not possible,\nPlease try again.");
					new Thread(new CachedFacilityLoader(owner)).start();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clearing fetchTask lets fetchFacilities start another request.
		owner.loadingHelper.showSecond(true, owner.getActivity());
		owner.fetchTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Toggles the loading helper with false before the request runs, and onPostExecute sets it
		// back with true.
		owner.loadingHelper.showSecond(false, owner.getActivity());
	}

}
