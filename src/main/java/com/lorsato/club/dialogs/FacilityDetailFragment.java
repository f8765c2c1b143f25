/*
 * Shows one facility: its name, a swipeable image pager with a dot indicator, and a web page for
 * its URL. onCreateView builds the views, shows the name passed in the arguments and starts a
 * FacilityDetailTask for the argument facility id; the task fills the facility field and calls
 * showFacility back on the main thread. The detailTask field keeps at most one fetch in flight and
 * is cleared by the task or by cancelFetch. The WebPanel syncs cookies on pause and resume and is
 * destroyed, after the fetch is cancelled, in onDestroy.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Gallery;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.club.utility.WebPanel;
import com.lorsato.starzclub.R;

public class FacilityDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreate, before onCreateView can start a fetch; FacilityDetailTask reads the
	 * sp_token entry from it.
	 */
	SharedPreferences preferences = null;
	private ProgressBar progressBar = null;
	private LinearLayout webviewContainer = null;
	private RelativeLayout facilityRow = null;
	private ViewPagerIntercept mediaPager = null;
	CirclePageIndicator pageIndicator = null;
	private TextView nameView = null;
	/**
	 * Banner for the no-internet and server messages; tapping it hides it again.
	 */
	TextView popupView = null;
	/**
	 * First view is the progress container, second the content container; the task switches
	 * between them.
	 */
	ViewSwitcher loadingState = null;
	private WebPanel webViewController = null;
	/**
	 * Written by FacilityDetailTask on its worker thread, then read by showFacility and the page
	 * listener on the main thread.
	 */
	Gallery facility = null;
	/**
	 * Non-null while a fetch runs; fetchFacilityDetail and cancelFetch both lock this fragment
	 * around it.
	 */
	FacilityDetailTask detailTask = null;

	public static FacilityDetailFragment newInstance(Bundle bundle) {
		FacilityDetailFragment facilityDetailFragment = new FacilityDetailFragment();
		facilityDetailFragment.setArguments(bundle);
		return facilityDetailFragment;
	}

	/**
	 * Cancels with interruption allowed so a blocking request can stop; the field is cleared only
	 * when the task was not already cancelled.
	 */
	private synchronized void cancelFetch() {
		if (detailTask != null) {
			if (!detailTask.isCancelled()) {
				detailTask.cancel(true);
				detailTask = null;
			}
		}
	}

	/**
	 * Does nothing while a task is held. The fetch starts only if AppUtils.checkInternet returns
	 * true for this activity; it also receives the popup view and a turn-on-internet message.
	 */
	private synchronized void fetchFacilityDetail(int facilityId) {
		if (detailTask == null) {
			boolean fetchMode = AppUtils.checkInternet(this.getActivity(), popupView,
					"Please turn on internet,\nThen try again!",10000);
			if (fetchMode) {
				detailTask = new FacilityDetailTask(this,facilityId);
				// From API 11 on, plain execute runs tasks one at a time on a shared serial
				// executor, so the thread pool lets this fetch run beside other tasks.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[]{"GetFacilityDetail"});
				} else {
					detailTask.execute(new String[]{"GetFacilityDetail"});
				}
			}
		}
	}
	
	/**
	 * A null facility changes nothing; an empty title keeps the name that onCreateView took from
	 * the arguments.
	 */
	void showFacility(Gallery facility) {

		if (facility != null) {
			if(!TextUtils.isEmpty(facility.getTitle())){
				this.nameView.setText(facility.getTitle());
			}
			// With no images the whole media row is hidden; the indicator is attached only for two
			// or more images, so a single image shows no dots.
			if(facility.getImages().size()>0){
				MediaPagerAdapter imagePagerAdapter = new MediaPagerAdapter(
						this.getActivity(), 
						VolleySingletonCacheDir.getInstance(this.getActivity()).getImageLoader(),
						VolleySingletonCacheDir.getInstance(this.getActivity()).getRequestQueue(), 4,
						LayoutInflater.from(this.getActivity()), facility.getImages());
				this.mediaPager.setAdapter(imagePagerAdapter);
				if (facility.getImages().size() > 1) {
					this.pageIndicator.setViewPager(mediaPager);
				}
				// Jumps to the first image without animation, then registers the listener that
				// keeps the indicator on the selected page.
				this.mediaPager.setCurrentItem(0, false);
				this.mediaPager.setOnPageChangeListener(new FacilityPageChangeListener(this));
			}else{
				this.facilityRow.setVisibility(View.GONE);
			}
			// A null or empty URL leaves the web panel blank.
			if(!TextUtils.isEmpty(facility.getUrl())){
				this.webViewController.loadContent(facility.getUrl(), false, null);
			}
		}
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
	public void onClick(View view){
		int viewId = view.getId();
		// Only the popup banner uses this listener; a tap hides it.
		if (viewId == R.id.txt_popup) {
			this.popupView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + this.getClass().getSimpleName());
		// Private preferences of the activity; the task reads the stored token from here.
		this.preferences = this.getActivity().getSharedPreferences(
				"ClubSharedpreferences", this.getActivity().MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + this.getClass().getSimpleName());

		View layout = inflater.inflate(R.layout.fragment_facilitydetail,
				container, false);

		// Starts on the progress view; the content view is shown once the task has finished.
		this.loadingState = new ViewSwitcher(layout.findViewById(R.id.progressContainer),layout.findViewById(R.id.listContainer));
		this.loadingState.showFirst(false, this.getActivity());

		this.popupView =(TextView) layout.findViewById(R.id.txt_popup);
		this.popupView.setOnClickListener(this);

		this.progressBar = (ProgressBar)layout.findViewById(R.id.loadingProgressBar);

		this.webviewContainer =(LinearLayout) layout.findViewById(R.id.llay_webview_container);
		// The panel draws its loading progress in progressBar and puts its web view inside
		// webviewContainer.
		this.webViewController = new WebPanel(this.getActivity(),progressBar, webviewContainer);
		this.webViewController.setProgressColor(getResources().getColor(R.color.Progressbar_color));

		this.facilityRow = (RelativeLayout) layout.findViewById(R.id.rlay_facility_row);
		
		this.mediaPager = (ViewPagerIntercept) layout.findViewById(R.id.viewpager_media);
		// Keeps one page on each side of the current image built, so neighbouring images are ready
		// when swiped.
		this.mediaPager.setOffscreenPageLimit(1);
		this.pageIndicator = (CirclePageIndicator) layout.findViewById(R.id.circlePageIndicator);
		
		this.nameView = (TextView)layout.findViewById(R.id.txt_FacilityName);
		this.nameView.setTypeface(FontUtils.loadTypeface(this.getResources(), "Roboto_Regular.ttf"));
		
		// With no arguments neither the name nor a fetch is set, and the screen stays on its
		// progress view.
		if(this.getArguments()!=null){
			String facilityName = this.getArguments().getString("extra_FacilityName");
			if(!TextUtils.isEmpty(facilityName)){
				this.nameView.setText(facilityName);
			}
			// A missing extra_FacilityId reads as 0 from the Bundle and is still fetched.
			fetchFacilityDetail(this.getArguments().getInt("extra_FacilityId"));
		}
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + this.getClass().getSimpleName());
		// A task cancelled here does not get onPostExecute, so it cannot reach the views after the
		// web view is destroyed.
		this.cancelFetch();
		this.webViewController.destroyWebView();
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
		// Cookies are pushed out while the screen is paused, and syncing restarts in onResume.
		this.webViewController.syncCookies();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + this.getClass().getSimpleName());
		this.webViewController.startCookieSync();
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
