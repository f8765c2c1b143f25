/*
 * Fetches one content item by HTTP POST on a background thread and hands it to
 * ContentDetailFragment. The request sends the app id, the saved token and the content id. A
 * RangeFilter result carries the item as its start value, which goes into the fragment's
 * contentItem before onPostExecute either shows it or shows the server's message. onPreExecute and
 * the finally block wrap the request with the fragment's progress switch and clear detailTask.
 */
package com.lorsato.club.dialogs;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import com.lorsato.club.api.ContentParser;
import com.lorsato.club.model.Category;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description This class use for getting Information Detail over http
 * 
 */
class ContentDetailTask extends AsyncTask<Object, Object, Object> {

	final ContentDetailFragment owner;
	
	private int contentId = 0;
	
	protected Object fetchContent(String... params) {
		AppUtils http = new AppUtils();
		
		ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("AppId", "6"));
		// Sends "0" when no token has been saved.
		formparams.add(new BasicNameValuePair("Token", owner.prefs.getString("sp_token", "0")));
		formparams.add(new BasicNameValuePair("ContentId", ""+contentId));

		String fetchUrl = ContentParser.buildUrl("GetContent.ashx");
		String getResult = http.postData(fetchUrl, formparams);
		// A null response or a missing or finishing activity returns null, and onPostExecute
		// reports null as a connectivity failure if the activity is still running.
		if ((getResult != null) && (owner.getActivity() != null) && (!owner.getActivity().isFinishing())) {
			Object contentObj = ContentParser.parseSingleContentResponse(getResult);
			if(contentObj !=null && contentObj instanceof RangeFilter){
				RangeFilter range = (RangeFilter)contentObj;
				if(range.getStartValue() !=null)
				 owner.contentItem = (Category)range.getStartValue();
				
				return contentObj;
			}
		}
		return null;
	}

	public ContentDetailTask(ContentDetailFragment owner, int contentId) {
		super();
		this.owner = owner;
		this.contentId = contentId;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because loadDetail passes a String[] as the whole varargs array;
		// fetchContent does not use the string.
		return fetchContent((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (!owner.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof RangeFilter) {
						RangeFilter range = (RangeFilter)result;
						// isEnabled chooses between showing the stored item and showing
						// range.getValue() as a popup message.
						if (range.isEnabled()) {
							owner.showContent(owner.contentItem);
							Log.d("Club", "ContentDetail Parsing Successfully.");
						} else {
							AppUtils.showPopupMessage(owner.getActivity(), owner.popupText, range.getValue() + "", 10000);
						}
					}
				} else {
					AppUtils.showPopupMessage(owner.getActivity(), owner.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// Runs in every case, exceptions included, so the content is revealed again and a new
			// request can start.
			owner.progressToggler.showSecond(true, owner.getActivity());
			owner.detailTask = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.progressToggler.showSecond(false, owner.getActivity());
	}
}
