package com.lorsato.club.dialogs;

/**
 * @descrption Updates the list adapter on the UI thread
 */

class AdapterRefreshRunnable implements Runnable {

	final ContentListFragment owner;

	AdapterRefreshRunnable(ContentListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Skipped when the list is null or the activity is finishing. Setting the adapter again
		// redraws with the new list.
		if ((owner.items != null) && (!owner.getActivity().isFinishing())) {
			owner.adapter.setItems(owner.items);
			owner.listView.setAdapter(owner.adapter);
		}
	}
}
