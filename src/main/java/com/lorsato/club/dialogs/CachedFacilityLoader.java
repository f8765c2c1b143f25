/*
 * Loads the saved facilitylist.ser file into the owner on a background thread, then asks the owner
 * to redraw the list and refresh the empty view. Any failure is only printed.
 */
package com.lorsato.club.dialogs;

import java.util.ArrayList;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FileObjectStore;

class CachedFacilityLoader implements Runnable {
	final FacilityListFragment owner;

	CachedFacilityLoader(FacilityListFragment owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		try {
			if (AppUtils.isStorageAvailable())
				owner.facilities = (ArrayList) new FileObjectStore().readObject(AppUtils.getFilePath(owner.getActivity(), "facilitylist.ser"));
			if (owner.getActivity() != null) {
				// The list is redrawn only when facilities is non-null, while the empty view is
				// refreshed either way.
				if (owner.facilities != null)
					owner.showFacilities();
				owner.updateEmptyView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
