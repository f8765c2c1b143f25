/*
 * Handles a tap on a directory list entry: it toasts the tapped item, sets the listing fragment's
 * filter indicator to the item followed by " (X)" when that fragment exists, and toggles the
 * drawer.
 */
package com.lorsato.starzclub;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
	private final String[] items;
	final DirectoryListingScreen screen;

	DirectoryItemClickListener(DirectoryListingScreen ptScreen, String[] arrItems) {
		screen = ptScreen;
		items = arrItems;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Toast.makeText(screen, "" + items[position], Toast.LENGTH_SHORT).show();
		if(screen.listingFragment!=null)
			screen.listingFragment.updateFilterIndicator(items[position]+" (X)");
		screen.toggleDrawer();
	}
}
