/*
 * Binds ActionBar tabs to a ViewPager so that tab index and page index always match. Each addTab
 * call wraps the fragment class and its arguments in a TabInfo, appends it to tabs and adds the
 * tab to the action bar. Swiping fires onPageSelected, which selects the matching tab. Selecting a
 * tab moves the pager, sets the action bar title and forwards the event to that tab's fragment.
 * One reference per known fragment type is kept, filled by getItem or registerFragment.
 * onTabReselected forwards only while reselectEnabled is true; onTabUnselected clears it and both
 * selection callbacks set it back.
 */
package com.lorsato.starzclub;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;

import com.lorsato.club.dialogs.ContentListFragment;
import com.lorsato.club.dialogs.EventCalendarFragment;
import com.lorsato.club.dialogs.FacilityListFragment;
import com.lorsato.club.dialogs.MessageListFragment;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;

import java.util.ArrayList;

public class HomeScreenPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
	final HomeScreen screen;
	private Context context;
	private ActionBar actionBar;
	private ViewPagerIntercept pager;
	/**
	 * Holds TabInfo entries. Because addTab appends here and to the action bar in one step, an
	 * index in this list is both the pager position and the tab position.
	 */
	private ArrayList tabs = new ArrayList();
	
	private WallFragment wallFragment = null;
	private EventCalendarFragment eventFragment = null;
	private FacilityListFragment facilityFragment = null;
	private MessageListFragment notificationFragment = null;
	private ContentListFragment contentFragment = null;
	
	/**
	 * Set to false by onTabUnselected and back to true at the end of onTabSelected and
	 * onTabReselected. It is checked only by onTabReselected.
	 */
	private volatile boolean reselectEnabled = true;
	
	public HomeScreenPagerAdapter(HomeScreen screen, FragmentActivity activity, ActionBar actionBar, ViewPagerIntercept pager) {
		super(activity.getSupportFragmentManager());
		this.screen = screen;
		this.context = activity;
		this.actionBar = actionBar;
		this.pager = pager;
		// Attaching the adapter here makes the pager read getCount while tabs is still empty, so
		// it shows no pages until addTab calls notifyDataSetChanged.
		this.pager.setAdapter(this);
		// With this listener set, every swipe reaches onPageSelected and keeps the action bar's
		// selected tab in step with the page.
		this.pager.setOnPageChangeListener(this);
	}

	/**
	 * The mapping is fixed: 0 wall, 1 event, 2 facility, 3 message, 4 content. It does not read
	 * tabs, so it matches the pages only if tabs were added in that order. It returns null for any
	 * other position or for a fragment not yet created.
	 */
	public Fragment getFragmentAt(int position)
	{
		Fragment fragment = null;
		if (position == 0)
			fragment = wallFragment;
		else if (position == 1)
			fragment = eventFragment;
		else if (position == 2)
			fragment = facilityFragment;
		else if (position == 3)
			fragment = notificationFragment;
		else if (position == 4)
			fragment = contentFragment;
		return fragment;
	}
	public Fragment getFragment(int position) { return getFragmentAt(position); }
	
	public ActionBar getActionBar()
	{
		return actionBar;
	}
	
	public void registerFragment(Fragment tabFragment)
	{
		// Nothing is stored while screen.tabManager is null or the fragment is null. A fragment of
		// an unlisted type is ignored, and a new one of a known type replaces the earlier
		// reference.
		if (screen.tabManager != null && tabFragment != null)
		{
			if (tabFragment instanceof WallFragment)
				wallFragment = (WallFragment)tabFragment;
			else if (tabFragment instanceof EventCalendarFragment)
				eventFragment = (EventCalendarFragment)tabFragment;
			else if (tabFragment instanceof FacilityListFragment)
				facilityFragment = (FacilityListFragment)tabFragment;
			else if (tabFragment instanceof MessageListFragment)
				notificationFragment = (MessageListFragment)tabFragment;
			else if (tabFragment instanceof ContentListFragment)
				contentFragment = (ContentListFragment)tabFragment;
		}
	}
	public void setCurrentFragment(Fragment tabFragment) { registerFragment(tabFragment); }
	public void setTabListener(Fragment tabFragment) { registerFragment(tabFragment); }
	
	public synchronized void addTab (ActionBar.Tab tab, Class<?> tabClass, Bundle tabArgs)
	{
		TabInfo tabInfo = new TabInfo(this, tabClass, tabArgs);

		// The tag and listener are set before actionBar.addTab, because the tab callbacks cast
		// tab.getTag() to TabInfo to find the tab's class and index.
		tab.setTag(tabInfo);
		tab.setTabListener(this);
		
		tabs.add(tabInfo);
		actionBar.addTab(tab);
		// Tells the pager that getCount has grown by one, so it can create the new page.
		notifyDataSetChanged();
	}
	@Override
	public synchronized int getCount() {
		return tabs.size();
	}

	@Override
	public synchronized Fragment getItem(int position) {
		TabInfo info = (TabInfo)tabs.get(position);
		// Creates the fragment from the class name and arguments stored in TabInfo. The state
		// pager adapter may call this again for a page it destroyed, so the type fields always
		// point to the newest instance.
		Fragment fragment = Fragment.instantiate(context, info.tabClass.getName(), info.args);
		
		if (fragment != null)
		{
			if (fragment instanceof WallFragment)
				wallFragment = (WallFragment)fragment;
			else if (fragment instanceof EventCalendarFragment)
				eventFragment = (EventCalendarFragment)fragment;
			else if (fragment instanceof FacilityListFragment)
				facilityFragment = (FacilityListFragment)fragment;
			else if (fragment instanceof MessageListFragment)
				notificationFragment = (MessageListFragment)fragment;
			else if (fragment instanceof ContentListFragment)
				contentFragment = (ContentListFragment)fragment;
		}
		
		return fragment;
	}
	
	@Override
    public synchronized void onPageScrollStateChanged (int state)
	{
		Log.e("Club", "HomeScreen onPageScrollStateChanged state = "+state);    
    }
	@Override
    public synchronized void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
    	// Passes the pager to the static setCheckview on every scroll callback, many times per
    	// swipe.
    	ViewPagerIntercept.setCheckview(pager);
    }
    @Override
    public synchronized void onPageSelected (int position)
    {       
    	// Selecting the navigation item runs onTabSelected, which calls setCurrentItem with this
    	// same index.
    	actionBar.setSelectedNavigationItem(position);
		Log.e("Club", "HomeScreen onPageSelected position = "+position);
    }
	
	// TabListener methods
	@Override
	public synchronized void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1) {
		TabInfo info = (TabInfo)tab.getTag();
		Log.d("Club", "onTabReselected "+info.tabClass);
		// The tag's class name picks the branch. The event is forwarded only if that type's
		// fragment already exists and reselectEnabled is true; otherwise only the log line runs.
		if (wallFragment != null && info.tabClass.getName().equals(WallFragment.class.getName()) && reselectEnabled)
		{
			if (wallFragment instanceof WallFragment)
			{
				Log.d("Club", "onTabReselected FragmentWall");
				((WallFragment)wallFragment).onTabReselected();
			}
		}
		else if (eventFragment != null && info.tabClass.getName().equals(EventCalendarFragment.class.getName()) && reselectEnabled)
		{
			if (eventFragment instanceof EventCalendarFragment)
			{
				Log.d("Club", "onTabReselected FragmentEvent");
				((EventCalendarFragment)eventFragment).onTabReselected();
			}
		}
		else if (facilityFragment != null && info.tabClass.getName().equals(FacilityListFragment.class.getName()) && reselectEnabled)
		{
			if (facilityFragment instanceof FacilityListFragment)
			{
				Log.d("Club", "onTabReselected FragmentFacilityLists");
				((FacilityListFragment)facilityFragment).onTabReselected();
			}
		}
		else if (notificationFragment != null && info.tabClass.getName().equals(MessageListFragment.class.getName()) && reselectEnabled)
		{
			if (notificationFragment instanceof MessageListFragment)
			{
				Log.d("Club", "onTabReselected FragmentNotificationList");
				((MessageListFragment)notificationFragment).onTabReselected();;
			}
		}
		else if (contentFragment != null && info.tabClass.getName().equals(ContentListFragment.class.getName()) && reselectEnabled)
		{
			if (contentFragment instanceof ContentListFragment)
			{
				Log.d("Club", "onTabReselected FragmentContentList");
				((ContentListFragment)contentFragment).onTabReselected();
			}
		}
		// Reset after every reselect, whether or not anything was forwarded.
		reselectEnabled = true;
	}
	@Override
	public synchronized void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		TabInfo info = (TabInfo)tab.getTag();
		// Finds the tab's index by reference comparison with the stored TabInfo. If no entry
		// matches, the pager stays where it is.
		for (int i = 0; i < tabs.size(); i++)
		{
			if (tabs.get(i) == info)
			{
				pager.setCurrentItem(i);
				break;
			}
		}
		Log.d("Club", "onTabSelected "+info.tabClass);
		// The title is set and onTabSelected is called only when the fragment for the tab's class
		// already exists. If it has not been created yet, selecting the tab only moves the pager.
		if (wallFragment != null && info.tabClass.getName().equals(WallFragment.class.getName()))
		{
			if (wallFragment instanceof WallFragment)
			{
				Log.d("Club", "onTabSelected FragmentWall");
				actionBar.setTitle(FontUtils.buildStyledText(context, "Post", "Roboto_Regular.ttf"));
				((WallFragment)wallFragment).onTabSelected();
			}
		}
		else if (eventFragment != null && info.tabClass.getName().equals(EventCalendarFragment.class.getName()))
		{
			if (eventFragment instanceof EventCalendarFragment)
			{
				Log.d("Club", "onTabSelected FragmentEventList");
				actionBar.setTitle(FontUtils.buildStyledText(context, "Events", "Roboto_Regular.ttf"));
				((EventCalendarFragment)eventFragment).onTabSelected();
			}
		}
		else if (facilityFragment != null && info.tabClass.getName().equals(FacilityListFragment.class.getName()))
		{
			if (facilityFragment instanceof FacilityListFragment)
			{
				Log.d("Club", "onTabSelected FragmentFacilityLists");
				actionBar.setTitle(FontUtils.buildStyledText(context, "Facilities", "Roboto_Regular.ttf"));
				((FacilityListFragment)facilityFragment).onTabSelected();
			}
		}
		else if (notificationFragment != null && info.tabClass.getName().equals(MessageListFragment.class.getName()))
		{
			if (notificationFragment instanceof MessageListFragment)
			{
				Log.d("Club", "onTabSelected FragmentNotification");
				actionBar.setTitle(FontUtils.buildStyledText(context, "Messages", "Roboto_Regular.ttf"));
				((MessageListFragment)notificationFragment).onTabSelected();;
			}
		}
		else if (contentFragment != null && info.tabClass.getName().equals(ContentListFragment.class.getName()))
		{
			if (contentFragment instanceof ContentListFragment)
			{
				Log.d("Club", "onTabSelected FragmentContentList");
				actionBar.setTitle(FontUtils.buildStyledText(context, "Information", "Roboto_Regular.ttf"));
				((ContentListFragment)contentFragment).onTabSelected();
			}
		}
		reselectEnabled = true;
	}
	@Override
	public synchronized void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1) {
		TabInfo info = (TabInfo)tab.getTag();
		Log.d("Club", "onTabUnselected "+info.tabClass);
		// Clearing the flag stops onTabReselected from forwarding until one of the selection
		// callbacks sets it true again.
		reselectEnabled = false;
	}
}
