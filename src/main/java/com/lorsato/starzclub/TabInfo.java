/*
 * Holds one home screen tab: the adapter it belongs to, the fragment class to create and that
 * fragment's arguments.
 */
package com.lorsato.starzclub;

import android.os.Bundle;

	class TabInfo
	{
		final HomeScreenPagerAdapter adapter;
		final Class tabClass;
		final Bundle args;
		
		TabInfo(HomeScreenPagerAdapter homeScreenAdapter, Class tabClass, Bundle args)
		{
			this.adapter = homeScreenAdapter;
			this.tabClass = tabClass;
			this.args = args;
		}
	}
