/*
 * Shows the club's facilities as a grouped, expanded list that loads the first time its tab is
 * selected and reloads on every reselect. fetchFacilities starts at most one FacilityFetchTask
 * while a connection is available, and otherwise reads the cached list on a plain thread. Both
 * paths write the shared facilities field and call back into showFacilities and updateEmptyView,
 * which post the UI work to the UI thread. Those helpers read the preferences, views and loading
 * helper set in onCreate and onCreateView.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.expandablelistview.FloatingGroupExpandableListView;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public class FacilityListFragment extends Fragment implements View.OnClickListener {
	SharedPreferences prefs = null;
	FloatingGroupExpandableListView expandableList = null;
	/**
	 * Shared with the fetch task and the cache loader, which both replace it. It starts as an
	 * empty list, so the empty view has something to test before any load.
	 */
	ArrayList facilities = null;
	TextView popupText = null, emptyText = null;
	ViewSwitcher loadingHelper = null;
	/**
	 * Non-null while a fetch is running, so fetchFacilities won't start another. FacilityFetchTask
	 * clears it when done.
	 */
	FacilityFetchTask fetchTask = null;
	/**
	 * Cleared by the first onTabSelected so the list is fetched only once that way. Later
	 * refreshes come from onTabReselected.
	 */
	private boolean firstSelect = true;

	public FacilityListFragment() {
		facilities = new ArrayList();
	}

	/**
	 * Cancels the running fetch, allowing interruption, and clears the slot. It is synchronized
	 * with fetchFacilities so a start and a cancel don't interleave.
	 */
	private synchronized void cancelFetch() {
		if (fetchTask != null && !fetchTask.isCancelled()) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
	}

	// Fetches from the server when online, otherwise falls back to the cached list
	private synchronized void fetchFacilities() {
		// The connection check runs only when no fetch is running. From Honeycomb on, the task
		// uses the thread pool, so it isn't queued behind other AsyncTasks on the serial executor.
		if (fetchTask == null && AppUtils.checkInternetConnection(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)) {
			fetchTask = new FacilityFetchTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetFacility" });
			else
				fetchTask.execute(new String[] { "GetFacility" });
		} else {
			// Reached when a fetch is already running or the connection check fails. The cache is
			// read only in the second case, and only if no network is available.
			if (fetchTask == null && !AppUtils.isNetworkAvailable(getActivity())) {
				new Thread(new CachedFacilityLoader(this)).start();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

		((HomeScreen) getActivity()).getTabManager().setCurrentFragment(this);

		if (getArguments() != null) {
			int tabSelectIndex = getArguments().getInt("tab_index", -1);
			// Only tab index 2 is forwarded to the home screen. A missing argument reads as -1 and
			// is ignored.
			if (tabSelectIndex != -1 && tabSelectIndex == 2) {
				((HomeScreen) getActivity()).onTabSelected(tabSelectIndex);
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
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		// These preferences hold the sp_token that FacilityFetchTask sends with each request.
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View fragView = inflater.inflate(R.layout.fragment_facilitylists, container, false);
		expandableList = (FloatingGroupExpandableListView) fragView.findViewById(R.id.expandablelistview);
		popupText = (TextView) fragView.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);
		emptyText = (TextView) fragView.findViewById(R.id.internalEmpty);
		// The helper switches between the progress and list containers around each fetch.
		loadingHelper = new ViewSwitcher(fragView.findViewById(R.id.progressContainer), fragView.findViewById(R.id.listContainer));
		return fragView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		// A cancelled AsyncTask does not run onPostExecute, so a pending fetch won't update this
		// fragment afterwards.
		cancelFetch();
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
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
		((HomeScreen) getActivity()).getTabManager().setCurrentFragment(this);
		ScreenTracker.trackScreen("Facilities Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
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

	/**
	 * Unlike onTabSelected, every reselection starts a fresh fetch. It is skipped while the
	 * fragment is detached.
	 */
	public void onTabReselected() {
		Log.d("Club", "onTabReselected FragmentFacilityList TabRefresh = " + getActivity());

		if (getActivity() != null)
			fetchFacilities();
	}

	public void onTabSelected() {
		Log.d("Club", "onTabSelected FragmentFacilityList = " + getActivity());

		if (getActivity() != null) {
			// The flag is cleared before fetching, so a second selection never triggers a second
			// load.
			if (firstSelect) {
				firstSelect = false;
				fetchFacilities();
			}
		}
	}

	/**
	 * Both helpers post a Runnable to the UI thread, so the cache thread and the AsyncTask can
	 * call them. Each Runnable reads facilities when it runs, not when it is posted.
	 */
	final synchronized void showFacilities() {
		getActivity().runOnUiThread(new AdapterUpdater(this));
	}

	final void updateEmptyView() {
		getActivity().runOnUiThread(new EmptyStateUpdater(this));
	}
}
