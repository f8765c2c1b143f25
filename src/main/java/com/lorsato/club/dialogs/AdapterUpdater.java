/*
 * Rebuilds the facility list on the UI thread by wrapping the owner's facilities in group data and
 * an adapter, installing it, then expanding the groups. It skips all of this when facilities is
 * null or the activity is finishing.
 */
package com.lorsato.club.dialogs;

import com.lorsato.club.expandablelistview.ExpandableListAdapterWrapper;
import com.lorsato.club.expandablelistview.FacilityGroupData;

final class AdapterUpdater implements Runnable {
	final FacilityListFragment owner;

	AdapterUpdater(FacilityListFragment owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		if (owner.facilities != null && !owner.getActivity().isFinishing()) {
			FacilityGroupData groupData = new FacilityGroupData(owner, owner.facilities);
			ExpandableListAdapterWrapper adapterWrapper = new ExpandableListAdapterWrapper(groupData);
			owner.expandableList.setAdapter(adapterWrapper);
			// Each group is expanded in turn, so the list appears fully open after every rebuild.
			for (int i = 0; i < adapterWrapper.getGroupCount(); i++) {
				owner.expandableList.expandGroup(i);
			}
		}
	}
}
