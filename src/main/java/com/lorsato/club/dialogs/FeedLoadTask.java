/*
 * Runs one request to the article feed off the UI thread, parses the reply into a RangeFilter and
 * turns the Cart inside it into Envelope rows merged by direction. onPreExecute shows the
 * indicator for that direction; onPostExecute shows popups for failures, passes rows to showItems
 * when a page was non-empty, restores the indicator through setLoadingState and finally frees
 * loadTask for the next request.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Product;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.DefaultParser;
import com.lorsato.club.api.FeedParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * One feed request. articleId is the anchor Product's code, or "0" for a full load. The background
 * work replaces fragment.items with a new list and sets hasMore; the adapter gets the new list in
 * onPostExecute, on the UI thread.
 */
class FeedLoadTask extends AsyncTask {
	final ArticleListFragment fragment;
	private String articleId = null;
	private String direction = null;
	private boolean gotItems = false;

	public FeedLoadTask(ArticleListFragment fragment, String articleId, String direction) {
		
		super();
		this.fragment = fragment;
		this.articleId = articleId;
		this.direction = direction;
	}

	/**
	 * Wraps each Product of the cart in an Envelope with code 10 and its thumbnail URL as label;
	 * code 10 is what the fragment's onRefresh and onScroll look for when picking an anchor.
	 */
	private ArrayList toFeedRows(Cart cart) {
		
		ArrayList rows = new ArrayList();
		for (int j = 0; j< cart.getItems().size(); j++) {
			Product product = (Product)cart.getItems().get(j);
			Envelope envelope = new Envelope();
			envelope.setLabel(product.getThumbUrl());
			envelope.setCode(10);
			envelope.setPayload(product);
			rows.add(envelope);
		}
		return rows;
	}

	/**
	 * Converts only the first Envelope with code 11 whose Cart has a non-null item list; with no
	 * such envelope, or null or empty input, it returns an empty list, never null.
	 */
	private synchronized ArrayList extractRows(ArrayList feedItems) {
		ArrayList rows = new ArrayList();
		if ((feedItems != null) && (feedItems.size() > 0)) {
			for (int i = 0; i < feedItems.size(); i++) {
				Object object = feedItems.get(i);
				if ((object instanceof Envelope)) {
					Envelope envelope = (Envelope)object;
					if ((envelope != null) && (envelope.getCode() == 11) ) {
						Cart cart = (Cart)envelope.getPayload();
						if ((cart != null) && (cart.getItems() != null)) {
							return toFeedRows(cart);
						}
					}
				}
			}
			return rows;
		}
		return rows;
	}

	protected synchronized Object fetchFeed(String[] params) {
		
		ArrayList nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("AppId", "6"));
		// The stored token falls back to "0" when none is saved.
		nameValuePairs.add(new BasicNameValuePair("Token", this.fragment.prefs.getString("sp_token", "0")));
		nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.fragment.getActivity().getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("ArticleId", "" + this.articleId));
		nameValuePairs.add(new BasicNameValuePair("CategoryId", "" + this.fragment.categoryId));
		nameValuePairs.add(new BasicNameValuePair("Direction", "" + this.direction));

		String str = new AppUtils().postRequest(DefaultParser.buildUrl("GetArticleFeed.ashx"), nameValuePairs);
		Activity activity = this.fragment.getActivity();
		// A null result here or below reaches onPostExecute as a failure and shows the
		// connectivity popup while the activity is still running.
		if ((str == null) || (activity == null) || (activity.isFinishing())) {
			return null;
		}

		if (this.fragment.items == null) {
			this.fragment.items = new ArrayList();
		}

		Object object = FeedParser.parseFeedResponse(str);
		if ((object == null) || (!(object instanceof RangeFilter))) {
			return null;
		} 

		RangeFilter rangeFilter = (RangeFilter)object;
		if (rangeFilter.getStartValue() != null) {
			
			ArrayList pageRows = extractRows((ArrayList) rangeFilter.getStartValue());
			if (pageRows != null) {
				
				if (pageRows.size() > 0) {
					
					this.gotItems = true;
					// Example for "1": current rows [A, B] and page [X, Y] give [X, Y, A, B]; "2"
					// gives [A, B, X, Y]; "0" keeps only [X, Y]. The clones leave the list the
					// adapter holds untouched until ItemsUpdater swaps it in.
					if (this.direction.equalsIgnoreCase("0")) {
						this.fragment.items = pageRows;
					}
					else if (this.direction.equalsIgnoreCase("1")) {
						ArrayList rows = (ArrayList) this.fragment.items.clone();
						rows.addAll(0, pageRows);
						this.fragment.items = rows;
					}
					else if (this.direction.equalsIgnoreCase("2")) {
						this.fragment.hasMore = true;
						ArrayList rows = (ArrayList) this.fragment.items.clone();
						rows.addAll(rows.size(), pageRows);
						this.fragment.items = rows;
					}										
					return object;
				}
				else if (this.direction.equalsIgnoreCase("2")) {
					
					// For "2" an empty page or a missing start value clears hasMore, which stops
					// onScroll from asking again.
					this.fragment.hasMore = false;
				}				
				return object;
			}
			else if (this.direction.equalsIgnoreCase("2")) {
				
				this.fragment.hasMore = false;
			}			
			return object;
		}
		else if (this.direction.equalsIgnoreCase("2")) {
			
			this.fragment.hasMore = false;
		}		
		return object;
	}

	@Override
	protected Object doInBackground(Object[] arrayOfObject) {
		
		// The cast succeeds because startLoad passes a String[] as the whole argument array.
		return fetchFeed((String[]) arrayOfObject);
	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);

		// Runs first, so it shows the empty image whenever the adapter has no rows at this point.
		this.fragment.setEmptyState(true);

		try {
			if (!this.fragment.getActivity().isFinishing()) {

				if (result != null) {

					if (result instanceof RangeFilter) {
						
						RangeFilter rangeFilter = (RangeFilter) result;
						if (rangeFilter.isEnabled()) {
							
							// gotItems is set only for a non-empty page, so an empty reply leaves
							// the shown rows unchanged.
							if (this.gotItems) {
								this.fragment.showItems(this.fragment.items, this.direction);
							}
							Log.d("Club" , "GetArticleFeed Parsing Successfully.");
						} else {

							// A disabled result carries its message in getValue, which is shown as
							// a popup.
							AppUtils.showPopup(
									this.fragment.getActivity(),
									this.fragment.popupText,
									""
											+ rangeFilter
													.getValue(),
									10000);
						}
					}
				} else {

					AppUtils.showPopup(this.fragment.getActivity(),
							this.fragment.popupText,
							"Server connectivity not possible,\nPlease try again.",
							10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		this.fragment.setLoadingState(this.direction);

		// Cleared last, so no new load can begin until the indicator has been reset.
		this.fragment.loadTask = null;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// Shows the indicator that setLoadingState later hides, chosen by the same direction
		// rules.
		if (this.direction.equalsIgnoreCase("0"))
		{
			this.fragment.progressOverlay.setContentShown(false , this.fragment.getActivity());
		}
		else if (this.direction.equalsIgnoreCase("1") && this.fragment.refreshLayout != null)
		{
			this.fragment.refreshLayout.setRefreshing(true);
		}
		else if (this.direction.equalsIgnoreCase("2") && this.fragment.loadMoreFooter != null)
		{
			this.fragment.loadMoreFooter.findViewById(R.id.progressbar)
					.setVisibility(View.VISIBLE);
		}
		else
		{
			this.fragment.progressOverlay.setContentShown(false , this.fragment.getActivity());
		}
	}

}
