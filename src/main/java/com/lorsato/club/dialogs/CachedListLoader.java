/*
 * Reads the serialized list from the cache file on a worker thread and stores it in the fragment's
 * items. It then queues the adapter refresh and the empty-text check on the UI thread.
 */
package com.lorsato.club.dialogs;

import java.util.ArrayList;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

/**
 * 
 * @Description ContentListFragment 's cache data loader
 * 
 */
class CachedListLoader implements Runnable {

	final ContentListFragment owner;
	
	CachedListLoader(ContentListFragment owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			if (AppUtils.isStorageAvailable()) {
				owner.items = (ArrayList<Object>) new FileObjectStore().readObject(AppUtils.getCacheFilePath(owner.getActivity(), "contentlist.ser"));
			}
			// Both follow-up calls post through the activity, so they are skipped once the
			// fragment has lost it.
			if(owner.getActivity() !=null){
				if (owner.items != null)
					owner.refreshAdapter();
				owner.scheduleEmptyCheck();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
