/*
 * Shows a paged, searchable list of directory entries inside a ListFragment. Loading runs in a
 * DirectoryLoadTask that startLoading creates. It starts once from onActivityCreated with
 * direction "0", then with "2" whenever onScroll sees the last row on screen. The loadTask field
 * doubles as a guard, so each instance has at most one load in flight. Background results come
 * back through updateList and setLoadingState, which hop to the UI thread with runOnUiThread.
 * onCreateView wires the search box, clear button, filter button and filter indicator, and onClick
 * handles their taps.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.autocomplete.DelayAutoCompleteTextView;
import com.lorsato.club.autocomplete.SuggestionAdapter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.DirectoryListingScreen;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public class DirectoryFragment extends ListFragment implements View.OnClickListener,AbsListView.OnScrollListener {
	SharedPreferences prefs = null;
	ListView listView = null;
	DirectoryAdapter directoryAdapter = null;
	TextView popupText = null;
	View footerView = null;
	/**
	 * Set in onActivityCreated and cleared in onDestroy, so it refers to a live fragment only
	 * between those two callbacks; being static, a newer fragment overwrites an older one.
	 */
	private static DirectoryFragment currentInstance = null;
	ViewSwitcher progressSwitcher = null;
	ArrayList dataList = new ArrayList();
	/**
	 * These paging and filter values are volatile so that a write made on one thread is seen by a
	 * reader on another thread without taking a lock.
	 */
	volatile int currentPage = 0;
	volatile String filterQuery = null;
	volatile int tagId = 0;
	volatile int categoryId = 0;
	volatile String sortOrder = null;

	private DelayAutoCompleteTextView searchBox = null;

	private SuggestionAdapter searchAdapter = null;

	private ImageView filterButton = null;
	private ImageView clearButton = null;
	private TextView filterIndicator = null;

	/**
	 * Arguments go through setArguments so the framework can rebuild the fragment with the same
	 * Bundle after it is recreated.
	 */
	public static DirectoryFragment newInstance(Bundle args) {
		DirectoryFragment directoryFragment = new DirectoryFragment();
		directoryFragment.setArguments(args);
		return directoryFragment;
	}

	/**
	 * Non-null from the moment a load is started until it is cleared; startLoading and onScroll
	 * both refuse to start another load while it is set.
	 */
	DirectoryLoadTask loadTask = null;
	/**
	 * Starts true; once false, onScroll never asks for another page.
	 */
	volatile boolean hasMore = true;

	/**
	 * The clear button shows only while the search box holds text: typing "a" shows it, and an
	 * empty box hides it.
	 */
	final void updateClearButtonVisibility() {
		if (searchBox.getText().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * As a field initializer this runs before onCreateView, so the watcher already exists when it
	 * is added to the search box.
	 */
	private TextWatcher textWatcher = new FilterTextWatcher(this);
	
	/**
	 * Callable from a worker thread: the work is handed to a DirectoryListUpdater on the UI thread
	 * because views may only be changed there, and synchronized keeps concurrent callers from
	 * posting at the same moment.
	 */
	final synchronized void updateList(ArrayList dataList,String errorMsg) {
		getActivity().runOnUiThread(new DirectoryListUpdater(this,dataList,errorMsg));
	}
	
	/**
	 * Same UI-thread hop as updateList, used for the empty-view loading state.
	 */
	void setLoadingState(boolean state){
		getActivity().runOnUiThread(new EmptyTextUpdater(this, state));
	}

	/**
	 * Cancels with interruption allowed and drops the reference so a later startLoading can create
	 * a fresh task; a task that is already cancelled stays in the field.
	 */
	synchronized void cancelLoadTask(){
		if (loadTask!=null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	void startLoading(String direction){		
		// Short-circuit order means the connection check, and its 10000 popup argument, is only
		// reached when no task exists; if that check fails and there is still no connection, the
		// loading state is shown instead.
		if (loadTask==null && AppUtils.checkInternet(getActivity(),popupText,"Please turn on internet,\nThen try again!",10000) ) {
			loadTask = new DirectoryLoadTask(this, direction);
			// From API 11 a plain execute queues tasks one after another on a shared serial
			// executor, so the thread pool is chosen to keep this load from waiting behind other
			// AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{"DirectoryList"});
			} else {
				loadTask.execute(new String[]{"DirectoryList"});
			}
		} else if (loadTask==null && !AppUtils.isInternetAvailable(getActivity())) {
			setLoadingState(true);
		}
	}
	
	/**
	 * Null or empty text hides the indicator; any other text shows it with that text.
	 */
	public void updateFilterIndicator(String text){
		if(TextUtils.isEmpty(text))
			filterIndicator.setVisibility(View.GONE);
		else{
			filterIndicator.setVisibility(View.VISIBLE);
			filterIndicator.setText(text);
		}
	}
	

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		currentInstance = this;
		Log.d("Club",
				"onActivityCreated " + getClass().getSimpleName());
		// Direction "0" marks the first load; paging from onScroll uses "2".
		startLoading("0");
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
		case R.id.img_filter:
			// The drawer exists only when the host is DirectoryListingScreen; in any other
			// activity the filter tap does nothing.
			if(getActivity() instanceof DirectoryListingScreen){
				((DirectoryListingScreen)getActivity()).toggleDrawer();
			}
			break;
		case R.id.img_remove:
			// setText also notifies textWatcher, so clearing the box goes through the same path as
			// typing.
			searchBox.setText("");
			updateClearButtonVisibility();
			break;
		case R.id.txt_filter_indicate:
			filterIndicator.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		ScreenTracker.trackScreen("Directory Screen");
		
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences",0);
			
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
		
		// Created once per fragment in onCreate, so the adapter and its items outlive a recreated
		// view.
		directoryAdapter = new DirectoryAdapter(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Log.d("Club",
				"onCreateOptionsMenu " + getClass().getSimpleName());
		inflater.inflate(R.menu.menu_directory_listing, menu);
		MenuItem addDirectory = menu.findItem(R.id.menuitem_add_directory);
		// Each item gets a plain condensed title and a font-styled full title, so wherever the
		// condensed title is shown it is still readable text.
		addDirectory.setTitleCondensed(getString(R.string.adddirectory));
		addDirectory.setTitle(FontUtils.buildStyledText(getActivity(),getString(R.string.adddirectory), "Roboto_Regular.ttf"));	
		MenuItem myDirectory = menu.findItem(R.id.menuitem_my_directory_listing);
		myDirectory.setTitleCondensed(getString(R.string.mydirectorylisting));
		myDirectory.setTitle(FontUtils.buildStyledText(getActivity(),getString(R.string.mydirectorylisting), "Roboto_Regular.ttf"));	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View rootView = inflater.inflate(
				R.layout.fragment_mydirectorylisting, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setItemsCanFocus(false);
        
        // The footer is a row of the list, so it counts in totalItemCount and the bottom test in
        // onScroll fires once the footer scrolls into view.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.xlist_loadmore_progress,null,false);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
       
        searchBox = ((DelayAutoCompleteTextView)rootView.findViewById(R.id.delayautocompletetextview));
        // Suggestions start after one typed character, and the dropdown is as wide as the screen
        // in pixels.
        searchBox.setThreshold(1);
        searchBox.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        searchAdapter = new SuggestionAdapter(getActivity(),searchBox);
        searchBox.setAdapter(searchAdapter);
        searchBox.setLoadingIndicator((ProgressBar)rootView.findViewById(R.id.progressbar_loading_indicator));
        searchBox.addTextChangedListener(textWatcher);
        
        filterButton = (ImageView)rootView.findViewById(R.id.img_filter);
        filterButton.setOnClickListener(this);
        clearButton = (ImageView)rootView.findViewById(R.id.img_remove);
        clearButton.setOnClickListener(this);
        filterIndicator = (TextView)rootView.findViewById(R.id.txt_filter_indicate);
        filterIndicator.setOnClickListener(this);
        
        popupText = (TextView) rootView.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);
		View empty = rootView.findViewById(R.id.internalEmpty);
		// ListFragment's internal id for its empty view
		empty.setId(0x00ff0001);
		
		progressSwitcher = new ViewSwitcher(rootView.findViewById(R.id.progressContainer),rootView.findViewById(R.id.listContainer));
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy "
				+ getClass().getSimpleName());
		// Stops a running load when the fragment is destroyed, before the static reference is
		// cleared.
		cancelLoadTask();
		currentInstance = null;
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		Log.d("Club",
				"onDestroyOptionsMenu " + getClass().getSimpleName());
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two items handled here; every other item goes to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menuitem_add_directory:
			Toast.makeText(getActivity(), "Add Directory", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.menuitem_my_directory_listing:
			Toast.makeText(getActivity(), "My Directory Listing", Toast.LENGTH_SHORT)
			.show();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		Log.d("Club", "onOptionsMenuClosed "
				+ getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		Log.d("Club",
				"onPrepareOptionsMenu " + getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club",
				"onSaveInstanceState " + getClass().getSimpleName());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, 10 + 5 equals 15, so
		// the last row is visible and another page is requested if more remain.
		if(hasMore && (firstVisibleItem + visibleItemCount) == totalItemCount){
				if(loadTask==null){
					ArrayList items = directoryAdapter.getItems();
					// An empty adapter means no page has arrived yet, so scrolling leaves the work
					// to the initial load.
					if(items==null || items.size()<=0) return;
					startLoading("2");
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
		Log.d("Club",
				"onViewCreated " + getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club",
				"onViewStateRestored " + getClass().getSimpleName());
	}

}
