/*
 * Reads, on a background thread, the list that WallLoadTask saved as wall.ser into the fragment's
 * items. If the fragment still has an activity, it attaches the adapter when a list was read and
 * refreshes the empty view.
 */
package com.lorsato.club.dialogs;

import java.util.ArrayList;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

class CacheLoadRunnable implements Runnable {
	final WallFragment wall;
	CacheLoadRunnable(WallFragment wall) {
		this.wall = wall;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			if (AppUtils.isStorageAvailable()) {
				FileObjectStore store = new FileObjectStore();
				wall.items = (ArrayList<Object>) store.readObject(AppUtils.getStoragePath(wall.getActivity(),"wall.ser"));
			}
			if (wall.getActivity() != null) {
				if (wall.items != null) {
					wall.updateAdapter("0");
				}
				wall.updateEmptyView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
