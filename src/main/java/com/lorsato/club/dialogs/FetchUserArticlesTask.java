/*
 * Requests a page of the user's articles from GetUserArticle.ashx on a background thread, keyed by
 * an article id and a direction string. It merges the page into owner.items and into a copy of the
 * adapter's list. onPreExecute picks the progress indicator by direction, and fetchArticles builds
 * the merged lists and adjusts owner.hasMore. onPostExecute hands the merged list to
 * owner.updateList. Whatever the outcome, onPostExecute ends with owner.applyLoadState and clears
 * owner.loadTask.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.FeedParser;
import com.lorsato.club.api.PostParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the user's articles. Direction "0" replaces the list, "1" prepends the page and "2"
 * appends it and updates hasMore. The page is merged into new lists, so no list that the screen
 * reads changes under it; the adapter gets its list in onPostExecute, on the UI thread. The
 * adapter always receives a copy, so it and owner.items are never the same ArrayList.
 */
class FetchUserArticlesTask extends AsyncTask {

	final ArticleCallbacks	owner;
	private String									articleId	= null;
	private String									direction	= null;
	/**
	 * The merged list for the adapter, built in the background and read in onPostExecute; it stays
	 * null when the page was empty, missing or not parsed.
	 */
	private ArrayList<Envelope>						loaded		= null;

	public FetchUserArticlesTask(final ArticleCallbacks owner, final String id, final String selDirection) {
		super();
		this.owner = owner;
		this.articleId = id;
		this.direction = selDirection;
	}

	/**
	 * Returns the parsed RangeFilter whenever the response parses to one, even with no elements,
	 * so onPostExecute still checks isEnabled. It returns null when the activity is gone, the post
	 * fails, the activity is finishing, or the parse gives another type. The direction must not be
	 * null, since every branch calls equalsIgnoreCase on it.
	 */
	protected synchronized Object fetchArticles(String... params) {
		final Activity activity = owner.getActivity();
		// Checked before the request is built, so no network call is made once the fragment has
		// lost its activity.
		if (activity == null) {
			return null;
		}
		List<NameValuePair> nameValuePair = new ArrayList();
		nameValuePair.add(new BasicNameValuePair("AppId", "6"));
		nameValuePair.add(new BasicNameValuePair("Token", owner.preferences.getString("sp_token", "0")));
		nameValuePair.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(activity
				.getApplicationContext())));
		nameValuePair.add(new BasicNameValuePair("ArticleId", "" + this.articleId));
		nameValuePair.add(new BasicNameValuePair("Direction", "" + this.direction));
		final String response = new AppUtils().postData(PostParser.buildUrl("GetUserArticle.ashx"), nameValuePair);
		if (response != null && !activity.isFinishing()) {
			// Created here so the direction "1" and "2" branches always have a list to clone.
			if (owner.items == null) {
				owner.items = new ArrayList<Envelope>();
			}
			Object obj = FeedParser.parseFeedResponse(response);
			if (obj != null && obj instanceof RangeFilter) {
				final RangeFilter rangeFilter = (RangeFilter) obj;
				if (rangeFilter.getStartValue() != null) {
					ArrayList<Envelope> elements = (ArrayList<Envelope>) rangeFilter.getStartValue();
					if (elements != null) {
						if (elements.size() > 0) {
							// Example for direction "0": a page of 20 replaces owner.items with
							// that list, and loaded gets a separate copy, so both hold the same 20
							// envelopes in two lists.
							if (this.direction.equalsIgnoreCase("0")) {
								owner.items = elements;
								ArrayList<Envelope> feeds = (ArrayList<Envelope>) elements.clone();
								loaded = feeds;
							} else if (this.direction.equalsIgnoreCase("1")) {
								// Example for direction "1": with 30 items and a page of 5, the
								// clone gets the 5 at index 0, giving 35 with the page first. The
								// adapter copy is built the same way from articleStore's current
								// list.
								ArrayList rows = (ArrayList) owner.items.clone();
								rows.addAll(0, elements);
								owner.items = rows;
								ArrayList<Envelope> feeds = (ArrayList<Envelope>) owner.articleStore.getItems().clone();
								feeds.addAll(0, (ArrayList<Envelope>) elements.clone());
								loaded = feeds;
							} else if (this.direction.equalsIgnoreCase("2")) {
								// Any non-empty page in direction "2" sets hasMore; an empty,
								// missing or absent page below clears it. Other directions never
								// touch hasMore.
								owner.hasMore = true;
								ArrayList rows = (ArrayList) owner.items.clone();
								// addAll at rows.size() appends, so a page of 10 after 30 items
								// yields 40 with the page last.
								rows.addAll(rows.size(), elements);
								owner.items = rows;
								ArrayList<Envelope> feeds = (ArrayList<Envelope>) owner.articleStore.getItems().clone();
								feeds.addAll(feeds.size(), (ArrayList<Envelope>) elements.clone());
								loaded = feeds;
							}
						} else {
							if (this.direction.equalsIgnoreCase("2")) {
								owner.hasMore = false;
							}
						}
					} else {
						if (this.direction.equalsIgnoreCase("2")) {
							owner.hasMore = false;
						}
					}
				} else {
					if (this.direction.equalsIgnoreCase("2")) {
						owner.hasMore = false;
					}
				}
				return rangeFilter;
			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... param) {
		return fetchArticles((String[]) param);
	}

	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		// Called before the activity and result checks, so it runs on every completion.
		owner.showEmptyState(true);
		try {
			if (!owner.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof RangeFilter) {
						RangeFilter data = (RangeFilter) result;
						if (data.isEnabled()) {
							// Sorting receives the merged list, or a copy of the adapter's list
							// when the page was empty, together with the direction.
							owner.updateList(loaded != null ? loaded : (ArrayList<Envelope>) owner.articleStore.getItems().clone(), direction);
							Log.d("Club", "My Post Parsing Successfully.");
						} else {
							AppUtils.showMessage(owner.getActivity(), owner.popupText, "" + data.getValue(), 10000);
						}
					}
				} else {
					AppUtils.showMessage(owner.getActivity(), owner.popupText,
							"Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Outside the try block, so the load state is applied and loadTask is cleared even if an
		// exception was printed above.
		owner.applyLoadState(this.direction);
		owner.loadTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Direction "1" without a refreshLayout and direction "2" without a loadMoreFooter fall
		// through to the else branch, so they use progressSwitcher like direction "0".
		if (this.direction.equalsIgnoreCase("0")) {
			owner.progressSwitcher.showSecond(false, owner.getActivity());
		} else if (this.direction.equalsIgnoreCase("1") && owner.refreshLayout != null) {
			owner.refreshLayout.setRefreshing(true);
		} else if (this.direction.equalsIgnoreCase("2") && owner.loadMoreFooter != null) {
			owner.loadMoreFooter.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		} else {
			owner.progressSwitcher.showSecond(false, owner.getActivity());
		}
	}
}
