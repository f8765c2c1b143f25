/*
 * Shows the club wall as a list and pages it from the server through WallLoadTask in three
 * directions. "0" loads the first page. "1" comes from pull to refresh or a tab reselect and
 * prepends rows fetched from the sequence of the first item with code 1, 2 or 3. "2" comes from
 * scrolling to the end and appends rows after the last such item. loadTask allows one request at a
 * time and is cleared by WallLoadTask.onPostExecute or cancelLoad, while updateAdapter and
 * updateEmptyView post list changes to the UI thread.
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

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public class WallFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Read by WallLoadTask for the request token.
	 */
	SharedPreferences prefs = null;
	SwipeRefreshLayout swipeRefresh = null;
	ListView listView = null;
	WallAdapter adapter = null;
	TextView popupText = null;
	/**
	 * Replaced from the load task's background thread and from the cache thread, and read on the UI
	 * thread, hence volatile. The list is never changed in place: AdapterUpdateRunnable hands each
	 * new one to the adapter on the UI thread.
	 */
	volatile ArrayList items = new ArrayList();
	/**
	 * Holds the progress bar that a "2" load shows while it runs.
	 */
	View footerView = null;
	/**
	 * Switches between the progress container and the list container; it is called with false when
	 * a "0" load starts and with true when it ends.
	 */
	ViewSwitcher loadingHelper = null;
	private boolean firstSelect = true;
	/**
	 * Cleared by WallLoadTask when a "2" page brings no rows and set again when one does; onScroll
	 * only pages while it is true.
	 */
	volatile boolean hasMore = true;
	/**
	 * Non-null while a request runs, and every loader checks it, so only one request is in flight.
	 * WallLoadTask.onPostExecute sets it back to null.
	 */
	WallLoadTask loadTask = null;

	public WallFragment() {

	}
	
	/**
	 * Undoes what WallLoadTask.onPreExecute showed for the same direction. Any other code falls
	 * back to the full-screen switcher, as does "1" or "2" when its view is null.
	 */
	final void updateLoadingState(String mode) {
		if (mode.equalsIgnoreCase("0")) {
			loadingHelper.showSecond(true, getActivity());
		}else if (mode.equalsIgnoreCase("1") && swipeRefresh!=null) {
			swipeRefresh.setRefreshing(false);
		}else if (mode.equalsIgnoreCase("2") && footerView!=null) {
			footerView.findViewById(R.id.progressbar).setVisibility(View.GONE);
		}else{
			loadingHelper.showSecond(true, getActivity());
		}		
	}
	
	/**
	 * feedId is the sequence of the item to page from, or "0" for the first page. If a task is
	 * already running, neither branch runs. Only when checkInternetWithPopup fails,
	 * isNetworkAvailable reports no network and the direction is "0" is the cached list read on a
	 * new thread instead.
	 */
	private synchronized void loadFeed(String feedId, String direction) {
		if (loadTask == null && AppUtils.checkInternetWithPopup(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)) {
			loadTask = new WallLoadTask(this,feedId,direction);
			// THREAD_POOL_EXECUTOR runs the task on the shared pool instead of the serial default
			// queue; executeOnExecutor exists only from API 11.
			if (Build.VERSION.SDK_INT >= 11) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"GetFeed"});
			} else {
				loadTask.execute(new String[]{"GetFeed"});
			}
		}else if (loadTask == null && !AppUtils.isNetworkAvailable(getActivity()) && direction.equalsIgnoreCase("0")) {
			// offline on first load: show the cached wall instead
			new Thread(new CacheLoadRunnable(this)).start();
		}
	}

	final synchronized void updateAdapter(String mode) {
		// getActivity() must be non-null here. The adapter and list are touched only inside the
		// posted runnable, so background threads may call this.
		getActivity().runOnUiThread(new AdapterUpdateRunnable(this,mode));
	}

	final void updateEmptyView() {
		getActivity().runOnUiThread(new WallEmptyTextRunnable(this));
	}

	private synchronized void cancelLoad() {
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so loadTask must be
		// cleared here or no later load could start.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	public void onTabSelected() {
		Log.d("Club", "onTabSelected FragmentWall = "+getActivity());
		if (getActivity()!=null) {
			if (firstSelect) {
				firstSelect = false;
			}
		} 
	}

	public void onTabReselected() {
		Log.d("Club", "onTabReselected FragmentWall TabRefresh = "+getActivity());
		if (getActivity()!=null) {			
			// swipeRefresh is null until onCreateView, and onRefresh uses it without a check.
			if (swipeRefresh!=null) {
				onRefresh();
			}
		}
	}
	
	public void onDataSetChanged() {
		Log.d("Club", "onNotifyDataSetChanged FragmentWall = "+getActivity());
		if (getActivity()!=null) {
			// adapter is null until onCreate, and WallAdapterRefresher uses it without a check.
			if (adapter!=null) {
				getActivity().runOnUiThread(new WallAdapterRefresher(this));
			}
		}
	}
	
	public synchronized ListView getWallListView() {
		return listView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

		((HomeScreen) getActivity()).getTabManager().setTabListener(this);
		
		// By now onCreateView has built the views that WallLoadTask.onPreExecute uses, such as
		// loadingHelper.
		loadFeed("0", "0");

		Bundle args = getArguments();
		if (args != null) {
			// A missing key gives -1, which is skipped; only index 0 is passed on to the host's
			// onTabSelected.
			int tabIndex = args.getInt("tab_index", -1);
			if (tabIndex != -1 ) {
				if (tabIndex ==0) {
					((HomeScreen) getActivity()).onTabSelected(tabIndex);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_popup:
			popupText.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		// Built before any view exists; the list only gets it when a "0" update runs
		// AdapterUpdateRunnable's setAdapter.
		adapter = new WallAdapter(this);			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View view = inflater.inflate(R.layout.fragment_wall, container, false);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		swipeRefresh.setColorScheme(R.color.color1,R.color.color2,R.color.color3,R.color.color4);		
		swipeRefresh.setOnRefreshListener(this);

		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);
		popupText = (TextView) view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);

		// ListFragment's internal empty-view id, so setEmptyText() finds this view
		view.findViewById(R.id.internalEmpty).setId(16711681);
		loadingHelper = new ViewSwitcher(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
		
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.xlist_loadmore_progress, null,false);
		// Before Android 4.4, addFooterView throws once an adapter is set, and here the adapter is
		// set only later by AdapterUpdateRunnable.
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		// Cancelling here keeps a running request's onPostExecute from running for a destroyed
		// fragment.
		cancelLoad();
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
	public synchronized void onRefresh() {
		// Ignored while a load runs. The spinner is stopped here, and WallLoadTask.onPreExecute
		// starts it again for the "1" load.
		swipeRefresh.setRefreshing(false);
		if (loadTask == null) {
			if (items != null) {
				if (items.size() > 0) {
					// Scans from the top for the first Envelope with code 1, 2 or 3; e.g. items
					// [Envelope code 7, Envelope code 2 with sequence 840] gives loadFeed("840",
					// "1"). If none matches, nothing loads.
					for (int i = 0; i < items.size(); i++) {
						Object item = items.get(i);
						if (item instanceof Envelope) {
							Envelope env = (Envelope) item;
							if (env != null && (env.getCode() == 1
											|| env.getCode() == 3 
											|| env.getCode() == 2)) {
								loadFeed("" + env.getSequence(), "1");						
								return;
							}
						}
					}
				} else {
					loadFeed("0", "0");
				}
			} else {
				loadFeed("0", "0");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((HomeScreen) getActivity()).getTabManager().setTabListener(this);
		Log.d("Club", "onResume " + getClass().getSimpleName());
		ScreenTracker.trackScreen("Post Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());

	}

	@Override
	public synchronized void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
	
		// The list is at its end when the first visible row plus the visible count equals the
		// total, which includes the footer; e.g. rows 10 to 14 of 15 give 10 + 5 = 15. onScroll
		// fires often, so loadTask == null limits it to one request.
		if (hasMore && (firstVisibleItem + visibleItemCount == totalItemCount) && loadTask==null) {
			if (items != null && items.size()>0) {
				// Scans from the end for the last Envelope with code 1, 2 or 3 and pages from its
				// sequence with direction "2".
				for (int i = items.size() - 1; i >= 0; i--) {
					Object item = items.get(i);
					if (item instanceof Envelope) {
						Envelope env = (Envelope) item;
						if (env != null) {
							if (env.getCode() == 1
									|| env.getCode() == 3
									|| env.getCode() == 2) {
								loadFeed("" + env.getSequence(), "2");
								return;
							}
						}
					}						
				}
			}			
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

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
