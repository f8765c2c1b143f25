/*
 * Builds the main screen as five action-bar tabs backed by a swipeable pager, and routes menu
 * items, notification intents and tab changes to the matching fragment or dialog. Background work
 * runs as AsyncTasks: a GCM check, a version check, a login check and an article-permission check.
 * Each task is kept in its own field and starts only while that field is null, and the version,
 * login and permission tasks are cancelled in onDestroy. Article actions are gated first by stored
 * login data, then by the static accessMode, which the permission check feeds and onDestroy
 * resets. A broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.lorsato.starzclub;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.config.ShareMessages;
import com.lorsato.club.dialogs.ContentListFragment;
import com.lorsato.club.dialogs.EventCalendarFragment;
import com.lorsato.club.dialogs.FacilityListFragment;
import com.lorsato.club.dialogs.FeedbackDialogFragment;
import com.lorsato.club.dialogs.MessageListFragment;
import com.lorsato.club.dialogs.UserStatusDialog;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.club.gcm.GcmRegistrar;
import com.lorsato.club.model.Product;
import com.lorsato.club.tutorial.TutorialScrollDialogFragment;
import com.lorsato.club.tutorial.TutorialSwipeDialogFragment;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.club.utility.ParallaxLayer;
import com.lorsato.club.utility.ParallaxPageTransformer;
import com.lorsato.club.utility.SdkVersions;
import com.lorsato.club.utility.SettingsHelper;
import com.lorsato.club.utility.ViewPagerIntercept;

public class HomeScreen extends ActionBarActivity {

	/**
	 * Static, so it outlives the activity instance. onCreate sets it to the messages tab's
	 * counter, and refreshBadges writes the badge count into it.
	 */
	static TextView messagesCountView = null;

	/**
	 * Shared gate for article features read by handleProtectedAction. REJECTED triggers a server
	 * permission check, GRANTED opens the feature, and ERROR shows errorMessage. onDestroy resets
	 * it to REJECTED so the next instance checks again.
	 */
	public static int accessMode = PermissionStatus.STATUS_REJECTED;
	public static String errorMessage = null;

	SharedPreferences preferences = null;

	private ViewPagerIntercept viewPager = null;

	HomeScreenPagerAdapter tabManager = null;

	private LayoutInflater inflater = null;

	private TextView wallCountView = null;

	private View wallTabView = null;

	View eventTabView = null;

	private View facilityTabView = null;

	private View messagesTabView = null;

	private View contentTabView = null;

	private ScreenReceiver notificationReceiver = null;

	CheckGcmTask pendingTask = null;

	CheckVersionTask checkVersionTask = null;

	LoginTask loginTask = null;

	CheckPermissionTask permissionTask = null;

	/**
	 * Type 1 opens a new article form for the category, and type 2 opens the user's own articles.
	 * Any other type does nothing.
	 */
	final synchronized void openArticleAction(int type, int category) {
		if (type == 1) {
			AppUtils.openArticleForm(HomeScreen.this, "normal", category,
					ArticleParser.categoryName(category), null, new Product());
		} else if (type == 2) {
			AppUtils.openMyArticles(HomeScreen.this);
		}
	}

	/**
	 * The stored time defaults to 0, so with no stored value the hour count is very large and a
	 * check starts. For example, a last check 13 hours ago gives 13 >= 12 and a check starts,
	 * while 5 hours ago only logs. The timestamp is read here but not written by this class.
	 */
	private synchronized void checkVersionIfDue() {
		long lastupdateTime = preferences.getLong("sp_checkversiontime_stamp", 0);
		long hours = DateHelper.hoursBetween(lastupdateTime, System.currentTimeMillis());
		if (hours >= 12) {
			startCheckVersion();
		} else {
			Log.d("Club", "CHECKVERSION_TIME_STAMP Time Less Then 12 Hours");

		}
	}

	/**
	 * Listens for the three wall, event and tab-refresh actions. The receiver is stored so
	 * unregisterNotificationReceiver can remove this exact instance.
	 */
	private synchronized void registerNotificationReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Wall_notifyDataSetChanged");
		intentFilter.addAction("Event_notifyDataSetChanged");
		intentFilter.addAction("Notification_TabRefresh");
		notificationReceiver = new ScreenReceiver(HomeScreen.this);
		registerReceiver(notificationReceiver, intentFilter);
	}

	private synchronized void unregisterNotificationReceiver() {
		if (notificationReceiver != null) {
			unregisterReceiver(notificationReceiver);
		}
	}

	/**
	 * Registers for GCM again only when the app version stored at the last registration differs
	 * from the running version; otherwise checks the registration with the server.
	 */
	private synchronized void registerGcmIfNeeded() {
		if (AppUtils.isGcmReady(getApplicationContext())) {
			// An empty default means no recorded registration. That never equals the running
			// version, so a fresh registration follows.
			String gcmVersion = preferences.getString("sp_gcm_register_appversion", "");
			if (!gcmVersion.equals(AppUtils.getAppVersion(getApplicationContext()))) {
				Log.d("Club", "GCM Registration Call.");
				GcmRegistrar.register(getApplicationContext());
			} else {
				startCheckGcm();
			}
		}
	}

	/**
	 * Registered for this version: asks the server whether it still holds the push id. One check
	 * runs at a time.
	 */
	private synchronized void startCheckGcm() {
		if (pendingTask == null) {
			pendingTask = new CheckGcmTask(this);
			if (Build.VERSION.SDK_INT >= 11) {
				pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "CheckGCM");
			} else {
				pendingTask.execute("CheckGCM");
			}
		}
	}

	/**
	 * Has no effect; onDestroy calls it between resetting accessMode and cancelling tasks.
	 */
	private synchronized void doNothing() {
		// Nothing To Do
	}

	/**
	 * Unlike the login and permission checks, this one is gated on AppUtils.isGcmReady rather than
	 * on network availability.
	 */
	private synchronized void startCheckVersion() {
		if (checkVersionTask == null && AppUtils.isGcmReady(this)) {
			checkVersionTask = new CheckVersionTask(this);
			if (Build.VERSION.SDK_INT >= 11) {
				checkVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "CheckVersion");
			} else {
				checkVersionTask.execute("CheckVersion");
			}
		}
	}

	/**
	 * Nulls the field after cancelling so a later checkVersionIfDue can start a new task.
	 */
	private synchronized void cancelCheckVersion() {
		if (checkVersionTask != null && !checkVersionTask.isCancelled()) {
			checkVersionTask.cancel(true);
			checkVersionTask = null;
		}
	}

	/**
	 * Any fragment already under the tag is removed in the same transaction that shows the new
	 * one, so at most one status dialog is shown. Adding to the back stack lets the back key pop
	 * it. Exceptions are printed and swallowed, including the IllegalStateException a commit
	 * throws after the state has been saved.
	 */
	final synchronized void showUserStatusDialog() {
		try {
			FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment mfragment = getSupportFragmentManager().findFragmentByTag("UserStatus");
			if (mfragment != null) {
				mfragmentTransaction.remove(mfragment);
			}
			mfragmentTransaction.addToBackStack(null);
			DialogFragment mswipeDialog = new UserStatusDialog();
			mswipeDialog.show(mfragmentTransaction, "UserStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final synchronized void cancelLoginTask() {
		if (loginTask != null && !loginTask.isCancelled()) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}

	final synchronized void cancelPermissionTask() {
		if (permissionTask != null && !permissionTask.isCancelled()) {
			permissionTask.cancel(true);
			permissionTask = null;
		}
	}

	/**
	 * Same single-instance pattern as showUserStatusDialog, under the "Feedback" tag.
	 */
	private synchronized void showFeedbackDialog() {

		try {
			FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment mfragment = getSupportFragmentManager().findFragmentByTag("Feedback");
			if (mfragment != null) {
				mfragmentTransaction.remove(mfragment);
			}
			mfragmentTransaction.addToBackStack(null);
			DialogFragment mswipeDialog = new FeedbackDialogFragment();
			mswipeDialog.show(mfragmentTransaction, "Feedback");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from onResume, so counts are refreshed each time the screen returns to the
	 * foreground.
	 */
	public void refreshBadges() {
        AppUtils.resetNotifications(getApplicationContext());
        AppUtils.updateBadgeCount(HomeScreen.this, messagesCountView);
	}

	/**
	 * The indices follow the order of addTab in onCreate: 0 wall, 1 events, 2 facilities, 3
	 * messages, 4 content. Reordering those calls would make the casts below throw
	 * ClassCastException, which the catch only prints. A tab whose fragment is not created yet is
	 * skipped. Tab 0 only sets the title and calls no fragment hook.
	 */
	public synchronized void onTabSelected(int tab) {
		try {
			Log.e("Club", "TAB INDEX = " + tab);
			if(tabManager != null && tabManager.getActionBar() != null) {
				
				if (tab == 0) {
					if(tabManager.getFragmentAt(0) != null) {
						tabManager.getActionBar()
						.setTitle(FontUtils.buildStyledText(HomeScreen.this, "Post", "Roboto_Regular.ttf"));
					}
				} else if (tab == 1) {
					if(tabManager.getFragmentAt(1) != null) {
						((EventCalendarFragment) tabManager.getFragmentAt(1)).onTabSelected();
						tabManager.getActionBar().setTitle(FontUtils.buildStyledText(HomeScreen.this, "Events", "Roboto_Regular.ttf"));
					}
				} else if (tab == 2) {
					if(tabManager.getFragmentAt(2) != null) {
						((FacilityListFragment) tabManager.getFragmentAt(2)).onTabSelected();
						tabManager.getActionBar().setTitle(FontUtils.buildStyledText(HomeScreen.this, "Facilities", "Roboto_Regular.ttf"));
					}
				} else if (tab == 3) {
					if(tabManager.getFragmentAt(3) != null) {
						((MessageListFragment) tabManager.getFragmentAt(3)).onTabSelected();
						tabManager.getActionBar().setTitle(FontUtils.buildStyledText(HomeScreen.this, "Messages", "Roboto_Regular.ttf"));
					}
				} else if (tab == 4) {
					if(tabManager.getFragmentAt(4) != null) {
						((ContentListFragment) tabManager.getFragmentAt(4)).onTabSelected();
						tabManager.getActionBar().setTitle(FontUtils.buildStyledText(HomeScreen.this, "Information", "Roboto_Regular.ttf"));
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user counts as logged out only if the token is "0" (also the default when missing) and
	 * both the stored login id and password are empty. In that case a Login Required dialog
	 * appears instead of the action. Otherwise accessMode decides, and any value other than the
	 * three handled ones does nothing.
	 */
	public void handleProtectedAction(final int type, final int category) {
		if (preferences.getString("sp_token", "0").equalsIgnoreCase("0")
				&& TextUtils.isEmpty(preferences.getString("sp_loginid", ""))
				&& TextUtils.isEmpty(preferences.getString("sp_password", ""))) {
			MessageDialog messagedialog = new MessageDialog(HomeScreen.this);
			messagedialog.show(R.drawable.ic_article, "Login Required",
					"You are not logged in to the system to access this feature! Please Login.", true, "Login", true,
					"Cancel", false, null, new HomeCallbackListener(HomeScreen.this));
			messagedialog.show();
			
		} else {
			if (accessMode == PermissionStatus.STATUS_REJECTED) {
				// The permission task receives type and category, so it can act on the request
				// once the server answers.
				startArticlePermissionCheck(type, category);
				
			} else if (accessMode == PermissionStatus.STATUS_GRANTED) {
				openArticleAction(type, category);
				
			} else if (accessMode == PermissionStatus.STATUS_ERROR) {
				// A missing server message falls back to a fixed text, and that text is stored
				// back into the static field.
				if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "User Denied!";
				}
				MessageDialog messagedialog = new MessageDialog(HomeScreen.this);
				messagedialog.show(R.drawable.ic_error, "Error!", errorMessage, true, "OK", false, "Cancel", false,
						null, null);
				messagedialog.show();
				
			}
			
		}
		
	}
	public void openPostScreen(final int type, final int category) { handleProtectedAction(type, category); }

	/**
	 * Actions are matched by prefix, so any action beginning with "TabNotification" switches tabs.
	 * A missing "tab_index" extra selects tab 0. onTabSelected is called after the selection so
	 * the title and fragment hook are updated as well. Nothing happens before the tab manager and
	 * action bar exist.
	 */
	public synchronized void handleIntent(Intent intent) {
		try {
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					if (action.startsWith("TabNotification")) {
						int tabIndex = intent.getIntExtra("tab_index", 0);
						Log.e("Club", "TAB INDEX = " + tabIndex);
						if(tabManager != null && tabManager.getActionBar() != null) {
							tabManager.getActionBar().setSelectedNavigationItem(tabIndex);
							onTabSelected(tabIndex);
							
						}
						
					}
				} else {
					Log.e("Club", "ACTION NOT AVAILABLE");
					
				}
			} else {
				Log.e("Club", "INTENT NOT AVAILABLE");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Same single-instance dialog pattern under "Tutorial1"; toHome is passed through to the
	 * tutorial fragment.
	 */
	public synchronized void showTutorial(boolean toHome) {
		try {
			FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment mfragment = getSupportFragmentManager().findFragmentByTag("Tutorial1");
			if (mfragment != null) {
				mfragmentTransaction.remove(mfragment);
			}
			mfragmentTransaction.addToBackStack(null);
			DialogFragment mswipeDialog = new TutorialScrollDialogFragment(toHome);
			mswipeDialog.show(mfragmentTransaction, "Tutorial1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ViewPagerIntercept getViewPager() {
		return viewPager;
	}

	/**
	 * Same one-at-a-time rule as the login check: a new task starts only when none is held and the
	 * network is available. With no network and no task, AppUtils.isGcmReady is called and its
	 * result ignored.
	 */
	public synchronized void startArticlePermissionCheck(int type, int category) {
		if (permissionTask == null && AppUtils.isNetworkAvailable(this, null)) {
			permissionTask = new CheckPermissionTask(this, type, category);
			if (Build.VERSION.SDK_INT >= 11) {
				permissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserArticle_CheckPermission");
			} else {
				permissionTask.execute("UserArticle_CheckPermission");
			}
		} else {
			if (permissionTask == null) {
				AppUtils.isGcmReady(this);
				
			}
			
		}
		
	}

	public synchronized void showTutorialPages(boolean toHome) {
		try {
			FragmentTransaction mfragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment mfragment = getSupportFragmentManager().findFragmentByTag("Tutorial2");
			if (mfragment != null) {
				mfragmentTransaction.remove(mfragment);
			}
			mfragmentTransaction.addToBackStack(null);
			// The swipe tutorial receives the event tab's view; the tag "Tutorial2" keeps it
			// separate from the scroll tutorial.
			DialogFragment mswipeDialog = new TutorialSwipeDialogFragment(eventTabView, toHome);
			mswipeDialog.show(mfragmentTransaction, "Tutorial2");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HomeScreenPagerAdapter getTabManager() {
		return tabManager;
	}

	/**
	 * finish() removes the home screen, so back from registration does not return here. openLogin
	 * does the same.
	 */
	public synchronized void openRegistration() {
		Intent intent = new Intent(HomeScreen.this, RegistrationScreen.class);
		startActivity(intent);
		finish();
	}

	public synchronized void openLogin() {
		Intent intent = new Intent(HomeScreen.this, LoginScreen.class);
		startActivity(intent);
		finish();
	}

	public synchronized void openSettings() {
		Intent intent = new Intent(this, SettingsScreen.class);
		startActivity(intent);
	}

	public synchronized void shareApp() {
		String text = ShareMessages.getShareMessage(HomeScreen.this, Integer.parseInt("6"));
		Log.i("Club", text);
		AppUtils.shareText(getApplicationContext(), text, "Share App");
	}

	/**
	 * The task field blocks duplicate starts until cancelLoginTask clears it. With no network and
	 * no task, only AppUtils.isGcmReady is called.
	 */
	public synchronized void startLoginCheck() {
		if (loginTask == null && AppUtils.isNetworkAvailable(HomeScreen.this, null)) {
			loginTask = new LoginTask(this);

			if (Build.VERSION.SDK_INT >= 11) {
				loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserLogin");
			} else {
				loginTask.execute("UserLogin");
			}
		} else {
			if (loginTask == null) {
				AppUtils.isGcmReady(this);
				
			}
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		final ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.app_name), "Roboto_Regular.ttf"));
		// Must be set before registerGcmIfNeeded and checkVersionIfDue, both of which read
		// preferences.
		preferences = this.getSharedPreferences("ClubSharedpreferences", 0);
		registerGcmIfNeeded();
		registerNotificationReceiver();
		inflater = LayoutInflater.from(this);
		viewPager = (ViewPagerIntercept) findViewById(R.id.pager);

		// add margin to page
		int pageMargin = (int) getResources().getDimension(R.dimen.viewpageMainMargin);
		viewPager.setPageMargin(pageMargin);
		// set parallax tansformer to viewpager
		ParallaxPageTransformer pager = new ParallaxPageTransformer()
				.addLayer(new ParallaxLayer(R.id.llay_mainpage, 2f, 2f));
		viewPager.setPageTransformer(true, pager);
		// A limit of 5 covers the other four pages, so every tab's fragment stays alive and
		// getFragmentAt can find it from any position.
		viewPager.setOffscreenPageLimit(5);
		tabManager = new HomeScreenPagerAdapter(this, this, bar, viewPager);
		wallTabView = inflater.inflate(R.layout.tabbar_widget, null);
        wallCountView = (TextView) wallTabView.findViewById(R.id.txt_tabcount);
		wallCountView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		((ImageView) wallTabView.findViewById(R.id.img_tabicon)).setImageResource(R.drawable.ic_wall);
		Tab wallTab = bar.newTab().setCustomView(wallTabView);
		wallTab.setText("");
		// Each tab receives the launching intent's extras. The order of these five addTab calls
		// fixes the indices that onTabSelected and handleIntent rely on.
		tabManager.addTab(wallTab, WallFragment.class, getIntent().getExtras());
		eventTabView = inflater.inflate(R.layout.tabbar_widget, null);
		((ImageView) eventTabView.findViewById(R.id.img_tabicon)).setImageResource(R.drawable.ic_event);
		Tab Event = bar.newTab().setCustomView(eventTabView);
		Event.setText("");
		tabManager.addTab(Event, EventCalendarFragment.class, getIntent().getExtras());
		facilityTabView = inflater.inflate(R.layout.tabbar_widget, null);
		((ImageView) facilityTabView.findViewById(R.id.img_tabicon)).setImageResource(R.drawable.ic_facility);
		Tab Facility = bar.newTab().setCustomView(facilityTabView);
		Facility.setText("");
		tabManager.addTab(Facility, FacilityListFragment.class, getIntent().getExtras());
		messagesTabView = inflater.inflate(R.layout.tabbar_widget, null);
        messagesCountView = (TextView) messagesTabView.findViewById(R.id.txt_tabcount);
		messagesCountView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		((ImageView) messagesTabView.findViewById(R.id.img_tabicon)).setImageResource(R.drawable.ic_messages);
		Tab messegestab = bar.newTab().setCustomView(messagesTabView);
		messegestab.setText("");
		tabManager.addTab(messegestab, MessageListFragment.class, getIntent().getExtras());
		contentTabView = inflater.inflate(R.layout.tabbar_widget, null);
		((ImageView) contentTabView.findViewById(R.id.img_tabicon)).setImageResource(R.drawable.ic_content);
		Tab contenttab = bar.newTab().setCustomView(contentTabView);
		contenttab.setText("");
		tabManager.addTab(contenttab, ContentListFragment.class, getIntent().getExtras());
		// Restored only after all tabs are added, because selecting an index requires that tab to
		// exist. The "TAB" value is written in onSaveInstanceState.
		if (savedInstanceState != null) {
			bar.setSelectedNavigationItem(savedInstanceState.getInt("TAB"));
		}

		checkVersionIfDue();
		handleIntent(getIntent());

		SettingsHelper.loadSettings(this);
		SettingsHelper.applyDefaults(this);
		// Registered last, after the content view is set, so the listener runs before the event
		// tab view is drawn.
		eventTabView.getViewTreeObserver().addOnPreDrawListener(new HomeTutorialPreDrawListener(HomeScreen.this));

	}

	/**
	 * Each item gets a plain condensed title and a styled full title.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Log.d("Club", "onCreateOptionsMenu HomeScreen");
		getMenuInflater().inflate(R.menu.menu, menu);
		MenuItem memberRegistration = menu.findItem(R.id.menuitem_member_registration);
		memberRegistration.setTitleCondensed(getString(R.string.member_registration_login));
		memberRegistration.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.member_registration_login), "Roboto_Regular.ttf"));
		MenuItem shareMenu = menu.findItem(R.id.menuitem_shareapp);
		shareMenu.setTitleCondensed(getString(R.string.shareapp));
		shareMenu.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.shareapp), "Roboto_Regular.ttf"));
		// From Ice Cream Sandwich on, the first share item is shown only on devices with a
		// hardware menu key. Below that version its visibility is left as the menu resource
		// defines it.
		if (SdkVersions.isAtLeastIceCreamSandwich()) {
			boolean hasMenuButton = false;
			ViewConfiguration config = ViewConfiguration.get(this);
			if (config.hasPermanentMenuKey()) {
				hasMenuButton = true;
			}
			if (hasMenuButton) {
				shareMenu.setVisible(true);
			} else {
				shareMenu.setVisible(false);
			}
		}
		MenuItem addArticle = menu.findItem(R.id.menuitem_add_article);
		addArticle.setTitleCondensed(getString(R.string.addpost));
		addArticle.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.addpost), "Roboto_Regular.ttf"));
		MenuItem myArticles = menu.findItem(R.id.menuitem_myarticle);
		myArticles.setTitleCondensed(getString(R.string.mypost));
		myArticles.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.mypost), "Roboto_Regular.ttf"));
		MenuItem shareExtraMenu = menu.findItem(R.id.menuitem_shareapp_extra);
		shareExtraMenu.setTitleCondensed(getString(R.string.shareapp));
		shareExtraMenu.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.shareapp), "Roboto_Regular.ttf"));
		MenuItem appfeedback = menu.findItem(R.id.menuitem_appfeedback);
		appfeedback.setTitleCondensed(getString(R.string.appfeedback));
		appfeedback.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.appfeedback), "Roboto_Regular.ttf"));
		MenuItem tutorialMenu = menu.findItem(R.id.menuitem_tutorial);
		tutorialMenu.setTitleCondensed(getString(R.string.tutorial));
		tutorialMenu.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.tutorial), "Roboto_Regular.ttf"));
		MenuItem settingsMenu = menu.findItem(R.id.menuitem_settings);
		settingsMenu.setTitleCondensed(getString(R.string.settings));
		settingsMenu.setTitle(FontUtils.buildStyledText(HomeScreen.this, getString(R.string.settings), "Roboto_Regular.ttf"));
		return true;
	}

	/**
	 * Cleanup runs inside one try, so an exception in an earlier step skips the later ones.
	 * accessMode is reset so a later instance starts from REJECTED.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			accessMode = PermissionStatus.STATUS_REJECTED;
            doNothing();
            cancelCheckVersion();
            cancelLoginTask();
            cancelPermissionTask();
            unregisterNotificationReceiver();
            viewPager = null;
			tabManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back on any page other than the first jumps to page 0 and consumes the key. Back on page 0
	 * falls through to the default behavior.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && viewPager != null && viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuitem_shareapp:
			shareApp();
			return true;
		case R.id.menuitem_directory:
			AppUtils.openDirectory(HomeScreen.this);
			return true;
		// The add-article and my-articles items pass type 1 and type 2 with category 2, both
		// through the login and permission gate.
		case R.id.menuitem_add_article:
			handleProtectedAction(1, 2);
			return true;
		case R.id.menuitem_myarticle:
			handleProtectedAction(2, 2);
			return true;
		case R.id.menuitem_shareapp_extra:
			shareApp();
			return true;
		case R.id.menuitem_appfeedback:
			showFeedbackDialog();
			return true;
		case R.id.menuitem_tutorial:
			showTutorial(true);
			return true;
		case R.id.menuitem_settings:
			openSettings();
			return true;
		// Uses the same logged-out test as handleProtectedAction: a logged-out user goes to
		// registration, and a stored login runs the background login check.
		case R.id.menuitem_member_registration:
			if (preferences.getString("sp_token", "0").equalsIgnoreCase("0")
					&& TextUtils.isEmpty(preferences.getString("sp_loginid", "")) && TextUtils.isEmpty(preferences.getString("sp_password", ""))) {
				openRegistration();
			} else {
				startLoginCheck();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBadges();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current tab index under "TAB", which onCreate reads when the activity is
		// recreated.
		outState.putInt("TAB", getSupportActionBar().getSelectedNavigationIndex());
	}
}
