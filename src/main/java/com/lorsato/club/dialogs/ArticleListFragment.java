/*
 * Shows an article feed as a list whose pages come from FeedLoadTask. Pull-to-refresh anchors on
 * the first Product row, reaching the bottom anchors on the last one, and an empty list asks for a
 * full load. The direction string "0", "1" or "2" travels from startLoad through the task and back
 * to showItems and setLoadingState, choosing both the indicator shown and how new rows are merged.
 * A new load starts only while loadTask is null, and the task clears it at the end of
 * onPostExecute.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public class ArticleListFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AbsListView.OnScrollListener {

	SharedPreferences prefs = null;
	SwipeRefreshLayout refreshLayout = null;
	ListView listView = null;
	ArticleListAdapter adapter = null;
	TextView popupText = null;
	View loadMoreFooter = null;
	ViewSwitcher progressOverlay = null;
	/**
	 * The rows shown and the source of anchor codes; FeedLoadTask replaces this reference on its
	 * background thread, and the adapter receives the same list later through ItemsUpdater.
	 */
	ArrayList items = new ArrayList();
	int categoryId = 0;
	/**
	 * Non-null while a load is pending; startLoad, onRefresh and onScroll all refuse to start
	 * another until it is cleared.
	 */
	FeedLoadTask loadTask = null;
	/**
	 * Written by FeedLoadTask on its background thread and read by onScroll on the UI thread,
	 * hence volatile; false stops further load-more requests.
	 */
	volatile boolean hasMore = true;;

	public static ArticleListFragment newInstance(Bundle args) {
		ArticleListFragment f = new ArticleListFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * cancel(true) may interrupt the background thread; a cancelled task does not run
	 * onPostExecute, so the field is cleared here instead.
	 */
	private synchronized void cancelLoadTask() {

		if (this.loadTask != null && !this.loadTask.isCancelled()) {

			this.loadTask.cancel(true);
			this.loadTask = null;
		}
	}

	/**
	 * Called after a load with the same direction it started with, to hide the indicator
	 * onPreExecute showed: "0" and unknown values show the content again, "1" stops the swipe
	 * spinner, "2" hides the footer progress bar.
	 */
	void setLoadingState(String direction) {

		if (direction.equalsIgnoreCase("0")) {

			this.progressOverlay.setContentShown(true , getActivity());
		} else if (direction.equalsIgnoreCase("1") && this.refreshLayout != null) {

			this.refreshLayout.setRefreshing(false);
		} else if (direction.equalsIgnoreCase("2") && this.loadMoreFooter != null) {

			this.loadMoreFooter.findViewById(R.id.progressbar).setVisibility(
					View.GONE);
		} else {
			
			this.progressOverlay.setContentShown(true , getActivity());
		}
	}

	private void startLoad(String lastItemcode, String direction) {

		// The anchor is a Product code as text, or "0" for a full load; the request starts only
		// when no task is pending and the internet check passes.
		if (this.loadTask == null
				&& AppUtils.checkInternet(getActivity(), this.popupText, "Please turn on internet,\nThen try again!", 10000)) {
			
			loadTask = new FeedLoadTask(this, lastItemcode, direction);

			// From API 11 plain execute runs AsyncTasks one at a time on a single thread, so the
			// thread pool lets this load run alongside other tasks.
			if (Build.VERSION.SDK_INT >= 11) {
				
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { "GetArticleFeed" });
			} else {

				loadTask.execute(new String[] { "GetArticleFeed" });
			}
		} else if (this.loadTask == null
				&& !AppUtils.isInternetAvailable(getActivity())) {

			setEmptyState(true);
		}
	}

	synchronized void showItems(ArrayList rows, String direction) {

		// Runs ItemsUpdater on the UI thread; the adapter is attached to the list only when this
		// receives direction "0".
		this.getActivity().runOnUiThread(new ItemsUpdater(this, rows, direction));
	}

	void setEmptyState(boolean fEmptyIfNoItems) {

		this.getActivity().runOnUiThread(new ArticleListEmptyTextUpdater(this, fEmptyIfNoItems));
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

		if (this.getArguments() != null) {

			// Category defaults to 2 when absent; rows handed in as "extra_Data" are shown at once
			// with direction "0", and no network load starts from here.
			this.categoryId = this.getArguments().getInt(
					"extra_CategoryId", 2);
			this.items = (ArrayList) this.getArguments().getSerializable(
					"extra_Data");

			if (this.items != null) {

				this.showItems(this.items, "0");
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.txt_popup) {
			this.popupText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d("Club", "onCreate " + getClass().getSimpleName());
		
		this.prefs = getActivity().getSharedPreferences(
				"ClubSharedpreferences", Context.MODE_PRIVATE);
		
		this.setHasOptionsMenu(true);
		
		this.adapter = new ArticleListAdapter(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container ,Bundle savedInstanceState) {

		Log.d("Club", "onCreateView " + getClass().getSimpleName());
				
		View v = inflater.inflate(R.layout.fragment_seealllist, container ,false);
		
		this.refreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_refresh_widget);
		this.refreshLayout.setColorScheme(R.color.color1 ,R.color.color2 ,R.color.color3 ,R.color.color4);
		this.refreshLayout.setOnRefreshListener(this);
		
		this.listView = (ListView) v.findViewById(android.R.id.list);
		this.listView.setItemsCanFocus(false);
		
		// The load-more footer is added before any adapter is set, which older ListView versions
		// require; its progress bar is toggled for direction "2".
		this.loadMoreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.xlist_loadmore_progress, null, false);
		this.listView.addFooterView(this.loadMoreFooter);
		this.listView.setOnScrollListener(this);
		
		this.popupText = (TextView) v.findViewById(R.id.txt_popup);
		this.popupText.setOnClickListener(this);
		
		// ListFragment's internal empty-view id (0x00ff0001)
		v.findViewById(R.id.internalEmpty).setId(16711681);
		this.progressOverlay = new ViewSwitcher(v.findViewById(R.id.progressContainer), v.findViewById(R.id.listContainer));
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();

		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		
		this.cancelLoadTask();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		Log.d("Club", "onDestroyView " + getClass().getSimpleName());
	}

	@Override
	public void onDetach() {

		super.onDetach();

		Log.d("Club", "onDetach " + getClass().getSimpleName());
	}

	@Override
	public void onPause() {

		super.onPause();

		Log.d("Club", "onPause " + getClass().getSimpleName());
	}

	@Override
	public void onRefresh() {// pull to refresh: load items newer than the first product
		
		// Clears the swipe spinner at once; onPreExecute turns it back on only if a direction "1"
		// load actually starts.
		this.refreshLayout.setRefreshing(false);

		if (this.loadTask == null) {
			
			if (this.items != null) {

				if (this.items.size() > 0) {

					// Scans from the top for the first Envelope with code 10, the code
					// FeedLoadTask gives Product rows, and uses its Product code as the anchor; if
					// none is found no load starts.
					for (int i = 0; i < this.items.size(); i++) {

						Object obj = this.items.get(i);

						if (obj instanceof Envelope) {
							com.lorsato.club.model.Envelope envelope = (Envelope) obj;

							if (envelope != null
									&& envelope.getCode() == 10) {
								Product product = (Product) envelope.getPayload();
								if (product != null) {

									this.startLoad("" + product.getCode(), "1");
									break;
								}
							}
						}
					}
				} else {

					// An empty or null list falls back to a full load anchored on "0".
					this.startLoad("0", "0");
				}
			} else {

				this.startLoad("0", "0");
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		Log.d("Club", "onResume " + getClass().getSimpleName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {// list more

		// Fires when the last visible position reaches totalItemCount, which counts the footer
		// too: for example first 5 plus 6 visible equals 11 total.
		if (this.hasMore && firstVisibleItem + visibleItemCount == totalItemCount && loadTask == null && items != null) {
			
			if (this.items.size() > 0) {

				// Scans from the end for the last Product row and loads with direction "2" after
				// its code.
				for (int i = this.items.size() - 1; i >= 0; i--) {

					Object obj = this.items.get(i);

					if (obj instanceof Envelope) {
						com.lorsato.club.model.Envelope envelope = (Envelope) obj;

						if (envelope != null
								&& envelope.getCode() == 10) {
							Product product = (Product) envelope.getPayload();
							if (product != null) {

								this.startLoad("" + product.getCode(), "2");
								break;
							}
						}
					}
				}
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onStart() {

		super.onStart();

		Log.d("Club", "onStart " + getClass().getSimpleName());
	}

	@Override
	public void onStop() {

		super.onStop();

		Log.d("Club", "onStop " + getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		Log.d("Club", "onViewCreated " + getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		super.onViewStateRestored(savedInstanceState);

		Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
	}
}
