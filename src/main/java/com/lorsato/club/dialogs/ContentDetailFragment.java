/*
 * Shows one content item fetched by its id: a header image and an HTML description in a web panel.
 * onCreateView builds the views and, when arguments exist, starts a ContentDetailTask for the
 * "extra_ContentId" value. The task stores the parsed item in contentItem and calls showContent
 * from onPostExecute. The progress switch covers the content while the task runs, and detailTask
 * keeps a second request from starting. Tapping the image row opens the item's icon URL as a
 * one-entry media pager, and onDestroy cancels the task and destroys the web view.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.model.Category;
import com.lorsato.club.model.Pager;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.club.utility.WebPanel;
import com.lorsato.starzclub.R;

public class ContentDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * ContentDetailTask reads the saved token from these preferences and sends it with the
	 * request.
	 */
	SharedPreferences prefs = null;
	
	private LinearLayout webviewContainer = null;

	private RelativeLayout contentRow = null;
	
	private NetworkImageView networkImage = null;
	
	private ProgressBar progressBar = null;

	private WebPanel webViewController = null;
	
	/**
	 * Holds the progress container first and the list container second; the task switches between
	 * them before and after the request.
	 */
	ViewSwitcher progressToggler = null;
	
	private ImageLoader imageLoader = null;

	TextView popupText = null;
	
	/**
	 * ContentDetailTask sets this from the parsed response on its background thread; showContent
	 * and row taps read it, and a tap does nothing while it is null.
	 */
	Category contentItem = null;
	
	/**
	 * Non-null while a request is in flight; the task sets it back to null in onPostExecute so a
	 * later loadDetail can start another.
	 */
	ContentDetailTask  detailTask = null;
	
	/**
	 * cancel(true) interrupts the worker and makes AsyncTask skip onPostExecute, so the task no
	 * longer touches this fragment.
	 */
	private synchronized void cancelDetailTask(){
		if((detailTask != null)&&(!detailTask.isCancelled())){
			detailTask.cancel(true);
			detailTask = null;
		}
	}
	
	/**
	 * A new task starts only when none is running and isOnlineOrNotify, which is given popupText
	 * and the offline message, reports a connection.
	 */
	private synchronized void loadDetail(int contentId) {
		if((detailTask == null)&&(AppUtils.isOnlineOrNotify(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000))){
			detailTask = new ContentDetailTask(this, contentId);
			
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
			// so the thread-pool executor lets this request run alongside other tasks.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"GetContentDetail"});
			else
				detailTask.execute(new String[]{"GetContentDetail"});
		}
	}
	
	/**
	 * The placeholder and error drawables are set before the URL so that both the loading state
	 * and the failure state have an image. With no icon URL or no image loader, the whole image
	 * row is hidden. The description goes into the web panel only when it is non-empty.
	 */
	void showContent(Category item) {
		if(item!=null){
			networkImage.setDefaultImageResId(R.drawable.ic_imageloading);
			networkImage.setErrorImageResId(R.drawable.ic_imagecancel_error);
			if(!TextUtils.isEmpty(item.getIconUrl()) && (imageLoader != null)){
				networkImage.setImageUrl(item.getIconUrl(), imageLoader);
			}else{
				networkImage.setVisibility(View.GONE);
				contentRow.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(item.getDescription())){
			  webViewController.loadContent(item.getDescription(), false, null);
			}
		}
	}
	
	public static ContentDetailFragment newInstance(Bundle args) {
		ContentDetailFragment instance = new ContentDetailFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + this.getClass().getSimpleName());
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
		}else if(v.getId()==R.id.rlay_content_row){
			// The icon URL becomes the label of a one-page Pager. The same URL-and-loader
			// condition that showContent uses to show the image gates the tap.
			if(contentItem != null){
				if (!TextUtils.isEmpty(contentItem.getIconUrl()) && (imageLoader != null)) {
					Pager item = new Pager();
					item.setCount(1);
					item.setLabel(contentItem.getIconUrl());
					AppUtils.openMedia(getActivity(), item);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + this.getClass().getSimpleName());
		
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", 0);
		// Comes from the shared Volley cache singleton; showContent and onClick skip all image
		// work when it is null.
		imageLoader = VolleySingletonCacheDir.getInstance(getActivity()).getImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + this.getClass().getSimpleName());

		View view = inflater.inflate(R.layout.fragment_contentdetail, container, false);
		progressToggler = new ViewSwitcher(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
		progressToggler.showFirst(false, getActivity());
		
		popupText = (TextView)view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);
		
		progressBar = (ProgressBar)view.findViewById(R.id.loadingProgressBar);
		webviewContainer = (LinearLayout)view.findViewById(R.id.llay_webview_container);
		webViewController = new WebPanel(getActivity(), progressBar, webviewContainer);
		webViewController.setProgressColor(getResources().getColor(R.color.Progressbar_color));

		
		// One dimension sets the height of both the clickable row and the image inside it, each at
		// full parent width.
		int internalSize = (int)getResources().getDimension(R.dimen.contentdetail_media_size);
		LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,internalSize);
		contentRow = (RelativeLayout)view.findViewById(R.id.rlay_content_row);
		contentRow.setClickable(true);
		contentRow.setOnClickListener(this);
		contentRow.setLayoutParams(linearLayout);

		RelativeLayout.LayoutParams mediaLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,internalSize);
		networkImage = (NetworkImageView)view.findViewById(R.id.networkImageView);
		networkImage.setLayoutParams(mediaLayout);
		
		// Without arguments no request is made. A missing key makes Bundle.getInt return its
		// default of 0, which is sent as the id.
		if(getArguments()!=null) 
		  loadDetail(getArguments().getInt("extra_ContentId"));
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + this.getClass().getSimpleName());
		// The task is cancelled before the web view is destroyed, so a late result cannot reach
		// showContent after that.
		cancelDetailTask();
		webViewController.destroyWebView();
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
		// syncCookies here pairs with startCookieSync in onResume and brackets the fragment's time
		// in the foreground.
		webViewController.syncCookies();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + this.getClass().getSimpleName());
		webViewController.startCookieSync();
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
