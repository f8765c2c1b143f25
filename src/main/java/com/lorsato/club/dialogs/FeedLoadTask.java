package com.lorsato.club.dialogs;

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

	public FeedLoadTask(ArticleListFragment paramArticleListFragment, String articleId, String direction) {
		
		super();
		this.fragment = paramArticleListFragment;
		this.articleId = articleId;
		this.direction = direction;
	}

	/**
	 * Wraps each Product in an Envelope with code 10 and the thumbnail URL as label. Code 10 is
	 * what the fragment searches for to find paging anchors.
	 */
	private ArrayList toFeedRows(Cart vendorCart) {
		
		ArrayList element = new ArrayList();
		for (int j = 0; j< vendorCart.getItems().size(); j++) {
			Product localVendorProduct = (Product)vendorCart.getItems().get(j);
			Envelope localVendorEnvelope = new Envelope();
			localVendorEnvelope.setLabel(localVendorProduct.getThumbUrl());
			localVendorEnvelope.setCode(10);
			localVendorEnvelope.setPayload(localVendorProduct);
			element.add(localVendorEnvelope);
		}
		return element;
	}

	/**
	 * Uses only the first code-11 Envelope whose Cart has a non-null item list. Returns an empty
	 * list when there is none.
	 */
	private synchronized ArrayList extractRows(ArrayList paramArrayList) {
		ArrayList localArrayList = new ArrayList();
		if ((paramArrayList != null) && (paramArrayList.size() > 0)) {
			for (int i = 0; i < paramArrayList.size(); i++) {
				Object localObject = paramArrayList.get(i);
				if ((localObject instanceof Envelope)) {
					Envelope localVendorEnvelope = (Envelope)localObject;
					if ((localVendorEnvelope != null) && (localVendorEnvelope.getCode() == 11) ) {
						Cart vendorCart = (Cart)localVendorEnvelope.getPayload();
						if ((vendorCart != null) && (vendorCart.getItems() != null)) {
							return toFeedRows(vendorCart);
						}
					}
				}
			}
			return localArrayList;
		}
		return localArrayList;
	}

	/**
	 * Returns the parsed RangeFilter. It returns null when there is no response, the activity is
	 * finishing, or the result is not a RangeFilter. The token is "0" when none is stored.
	 */
	protected synchronized Object fetchFeed(String[] paramArrayOfString) {
		
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(new BasicNameValuePair("AppId", "6"));
		localArrayList.add(new BasicNameValuePair("Token", this.fragment.prefs.getString("sp_token", "0")));
		localArrayList.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(this.fragment.getActivity().getApplicationContext())));
		localArrayList.add(new BasicNameValuePair("ArticleId", "" + this.articleId));
		localArrayList.add(new BasicNameValuePair("CategoryId", "" + this.fragment.categoryId));
		localArrayList.add(new BasicNameValuePair("Direction", "" + this.direction));

		String str = new AppUtils().postRequest(DefaultParser.buildUrl("GetArticleFeed.ashx"), localArrayList);
		android.app.Activity activity = this.fragment.getActivity();
		if ((str == null) || (activity == null) || (activity.isFinishing())) {
			return null;
		}

		if (this.fragment.items == null) {
			this.fragment.items = new ArrayList();
		}

		Object localObject = FeedParser.parseFeedResponse(str);
		if ((localObject == null) || (!(localObject instanceof RangeFilter))) {
			return null;
		} 

		RangeFilter localVendorRangeFilter = (RangeFilter)localObject;
		if (localVendorRangeFilter.getStartValue() != null) {
			
			ArrayList localArrayList2 = extractRows((ArrayList) localVendorRangeFilter.getStartValue());
			if (localArrayList2 != null) {
				
				if (localArrayList2.size() > 0) {
					
					this.gotItems = true;
					// Example: a list [A, B] with page [C] becomes [C] for "0", [C, A, B] for "1"
					// and [A, B, C] for "2".
					if (this.direction.equalsIgnoreCase("0")) {
						this.fragment.items = localArrayList2;
					}
					else if (this.direction.equalsIgnoreCase("1")) {
						ArrayList rows = (ArrayList) this.fragment.items.clone();
						rows.addAll(0, localArrayList2);
						this.fragment.items = rows;
					}
					else if (this.direction.equalsIgnoreCase("2")) {
						this.fragment.hasMore = true;
						ArrayList rows = (ArrayList) this.fragment.items.clone();
						rows.addAll(rows.size(), localArrayList2);
						this.fragment.items = rows;
					}										
					return localObject;
				}
				else if (this.direction.equalsIgnoreCase("2")) {
					
					// With hasMore false, onScroll requests no further pages.
					this.fragment.hasMore = false;
				}				
				return localObject;
			}
			else if (this.direction.equalsIgnoreCase("2")) {
				
				this.fragment.hasMore = false;
			}			
			return localObject;
		}
		else if (this.direction.equalsIgnoreCase("2")) {
			
			this.fragment.hasMore = false;
		}		
		return localObject;
	}

	@Override
	protected Object doInBackground(Object[] arrayOfObject) {
		
		return fetchFeed((String[]) arrayOfObject);
	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);

		// onPostExecute runs on the UI thread, so runOnUiThread runs this at once. The empty check
		// therefore sees the adapter's rows before showItems below.
		this.fragment.setEmptyState(true);

		// Errors while showing the result are printed and swallowed, so the progress reset below
		// still runs.
		try {
			if (!this.fragment.getActivity().isFinishing()) {

				if (result != null) {

					if (result instanceof RangeFilter) {
						
						RangeFilter localVendorRangeFilter = (RangeFilter) result;
						if (localVendorRangeFilter.isEnabled()) {
							
							// gotItems is set only when the page had rows, so an empty page leaves
							// the list as it was.
							if (this.gotItems) {
								this.fragment.showItems(this.fragment.items, this.direction);
							}
							Log.d("Club" , "GetArticleFeed Parsing Successfully.");
						} else {

							// A disabled RangeFilter carries its message in getValue(), shown for
							// 10000 ms.
							AppUtils.showPopup(
									this.fragment.getActivity(),
									this.fragment.popupText,
									""
											+ localVendorRangeFilter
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
		} catch (Exception localException) {
			
			localException.printStackTrace();
		}

		// Runs on every path. Clearing loadTask last lets the next startLoad proceed.
		this.fragment.setLoadingState(this.direction);

		this.fragment.loadTask = null;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// Shows the progress matching the direction; setLoadingState hides the same one.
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
