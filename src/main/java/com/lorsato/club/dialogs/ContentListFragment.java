/*
 * Lists the information content in a ListFragment tab and fetches it when the tab is first
 * selected or reselected. loadContent starts a ContentListTask when online; with no network it
 * reads the cached list on a worker thread through CachedListLoader instead. Both paths replace
 * the shared items field and then post AdapterRefreshRunnable and ContentEmptyTextRunnable to the
 * UI thread. Those runnables put the list in the adapter or show the no-information image.
 * listTask keeps requests from overlapping and is cleared by the task when it ends; onDestroy
 * cancels it.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

/**
 * @Description Lists the information content, falling back to the cached list when offline
 */

public class ContentListFragment extends ListFragment implements View.OnClickListener {

	/**
	 * Holds the saved token that ContentListTask sends; mode 0 is Context.MODE_PRIVATE.
	 */
	SharedPreferences prefs = null;
	
	ListView listView = null;
	
	ContentListAdapter adapter = null;
	
	/**
	 * Worker threads in ContentListTask and CachedListLoader replace this list, and the UI-thread
	 * runnables read it. Both runnables accept null.
	 */
	ArrayList<Object> items = new ArrayList<Object>();
	
	TextView popupText = null;
	
	ViewSwitcher progressToggler = null;
	
	/**
	 * Stays true until the first onTabSelected, so selecting the tab loads only once, while
	 * reselecting loads every time.
	 */
	private boolean pendingTabLoad = true;
	
	ContentListTask  listTask = null;
	
	/**
	 * Posts through getActivity(), so the fragment must be attached when this is called.
	 */
	final void scheduleEmptyCheck() {
		getActivity().runOnUiThread(new ContentEmptyTextRunnable(this));
	}
	
	/**
	 * While a task is running neither branch starts anything, so repeated tab taps do not stack
	 * requests. The cache is read only when no task is running and isNetworkAvailable reports no
	 * network.
	 */
	private synchronized void loadContent() {
		if((listTask == null)&&(AppUtils.isOnlineOrNotify(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000))){
			listTask = new ContentListTask(this);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"GetContent"});
			else
				listTask.execute(new String[]{"GetContent"});
		}else if((listTask == null)&&(!AppUtils.isNetworkAvailable(getActivity()))){
			// The cache file is read off the UI thread, and CachedListLoader posts its own UI
			// updates.
			new Thread(new CachedListLoader(this)).start();
		}
	}
	
	/**
	 * cancel(true) makes AsyncTask skip onPostExecute, so the task no longer touches this fragment
	 * after onDestroy.
	 */
	private synchronized void cancelListTask(){
		if((listTask != null)&&(!listTask.isCancelled())){
			listTask.cancel(true);
			listTask = null;
		}
	}
	
	/**
	 * Worker threads can call this, because it only posts AdapterRefreshRunnable to the UI thread.
	 */
	final synchronized void refreshAdapter(){
		getActivity().runOnUiThread(new AdapterRefreshRunnable(this));
	}
	
	public void onTabSelected(){
		Log.d("Club", "onTabSelected FragmentContentList = "+getActivity());
		if((getActivity() != null) && (pendingTabLoad)){
			pendingTabLoad = false;
			loadContent();
		}
	}
	
	public void onTabReselected(){
		Log.d("Club", "onTabReselected FragmentContentList TabRefresh = "+getActivity());
		if((getActivity() != null)){
			loadContent();
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + this.getClass().getSimpleName());
		
		((HomeScreen)getActivity()).getTabManager().setCurrentFragment(this);
		// When the arguments carry tab_index 4, that index goes to the activity's onTabSelected. A
		// missing key gives -1, which is skipped.
		if(getArguments()!=null){
			int tabIndex = getArguments().getInt("tab_index", -1);
			if((tabIndex != -1) &&(tabIndex == 4)){
				((HomeScreen)getActivity()).onTabSelected(tabIndex);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + this.getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.txt_popup){
			popupText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + this.getClass().getSimpleName());
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", 0);
		// The adapter's constructor calls getActivity() for its inflater and row helpers, so the
		// fragment must already be attached here.
		adapter = new ContentListAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + this.getClass().getSimpleName());
		View mainView = inflater.inflate(R.layout.fragment_contentlist, container, false);
		// android.R.id.list is the id that ListFragment requires for its list view.
		listView = (ListView)mainView.findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);
		
		popupText = (TextView)mainView.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);
		
		// id under which ListFragment looks up its empty-text view
		View emptyText = (View)mainView.findViewById(R.id.internalEmpty);
		// Giving the view this id lets setEmptyText in ContentEmptyTextRunnable write into this layout's
		// view.
		emptyText.setId(0x00ff0001);
		// Holds the progress container first and the list container second; ContentListTask
		// switches between them around each request.
		progressToggler = new ViewSwitcher(mainView.findViewById(R.id.progressContainer), mainView.findViewById(R.id.listContainer));
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + this.getClass().getSimpleName());
		cancelListTask();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + this.getClass().getSimpleName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("Club", "onDetach " + this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club", "onPause " + this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + this.getClass().getSimpleName());
		((HomeScreen)getActivity()).getTabManager().setCurrentFragment(this);
		// Reports the screen view on every resume, not only the first.
		ScreenTracker.trackScreen("Information Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + this.getClass().getSimpleName());
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Club", "onStart " + this.getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("Club", "onStop " + this.getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club", "onViewCreated " + this.getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club", "onViewStateRestored " + this.getClass().getSimpleName());
	}
}
