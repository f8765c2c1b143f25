/*
 * Fetches the information list by HTTP POST on a background thread. It replaces the fragment's
 * items with the parsed list and saves that list to the cache file that CachedListLoader reads.
 * onPostExecute then refreshes the adapter, or shows the server's message when the result is
 * disabled. On failure it shows a connectivity popup and falls back to the cache. The finally
 * block always shows the list again and clears listTask.
 */
package com.lorsato.club.dialogs;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import com.lorsato.club.api.ContentParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description This class use for getting Information list over http
 * 
 */
class ContentListTask extends AsyncTask<Object, Object, Object> {

	final ContentListFragment owner;
	
	@SuppressWarnings("unchecked")
	protected Object fetchContentList(String... params) {
		AppUtils http = new AppUtils();
		
		ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("AppId", "6"));
		formparams.add(new BasicNameValuePair("Token", owner.prefs.getString("sp_token", "0")));

		String fetchUrl = ContentParser.buildUrl("GetContentList.ashx");
		String getResult = http.postData(fetchUrl, formparams);
		if ((getResult != null) && (owner.getActivity() != null) && (!owner.getActivity().isFinishing())) {
			// Keeps items non-null even when the response yields nothing usable.
			if (owner.items == null){
				owner.items = new ArrayList<Object>();
			}
			Object contentObj = ContentParser.parseContentResponse(getResult);
			if(contentObj instanceof RangeFilter){
				RangeFilter range = (RangeFilter)contentObj;
				if(range.getStartValue() != null){
					// Only a non-null start value replaces the list and is written to the cache;
					// otherwise the earlier items and cache file stay as they were.
					owner.items = (ArrayList<Object>)range.getStartValue();
					if(AppUtils.isStorageAvailable()){
					  FileObjectStore fileStore = new FileObjectStore();
					  fileStore.writeObject(AppUtils.getCacheFilePath(owner.getActivity(), "contentlist.ser"), owner.items);
					}
				}
				return contentObj;
			}
		}
		return null;
	}

	public ContentListTask(ContentListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because loadContent passes a String[] as the whole varargs array.
		return fetchContentList((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Posted before the result checks, so the empty image still appears on failure; it acts
		// only if items is empty at the moment it runs.
		owner.scheduleEmptyCheck();
		try {
			if (result != null) {
				if (result instanceof RangeFilter) {
					RangeFilter range = (RangeFilter)result;
					if (range.isEnabled()) {
						owner.refreshAdapter();
						Log.d("Club", "ContentList Parsing Successfully.");
					} else {
						AppUtils.showPopupMessage(owner.getActivity(), owner.popupText, range.getValue() + "", 10000);
					}
				}
			} else {
				AppUtils.showPopupMessage(owner.getActivity(), owner.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				// A null result means no usable response, so the last saved list is loaded
				// instead.
				new Thread(new CachedListLoader(owner)).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			owner.progressToggler.showSecond(true, owner.getActivity());
			owner.listTask = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.progressToggler.showSecond(false, owner.getActivity());
	}
}
