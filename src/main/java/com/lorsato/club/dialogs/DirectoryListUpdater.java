/*
 * Applies a freshly loaded list to the fragment's adapter. If no item is an Envelope with code 10
 * or 11, it shows a no-data message. Mode "0" sets the adapter on the list view again, while any
 * other mode only notifies the adapter of the change.
 */
package com.lorsato.club.dialogs;

import com.lorsato.club.model.Envelope;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

class DirectoryListUpdater implements Runnable {
	final DirectoryFragment fragment;
	private final ArrayList items;
	private final String refreshMode;

	@SuppressWarnings("rawtypes")
	DirectoryListUpdater(DirectoryFragment fragment, ArrayList items, String refreshMode) {
		this.fragment = fragment;
		this.items = items;
		this.refreshMode = refreshMode;
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public void run() {
		// Stays false for an empty list, so an empty load also shows the message.
		boolean isValid = false;

		// Does nothing at all when the list or the adapter is null, or when the activity is
		// finishing.
		if (items != null && fragment.directoryAdapter != null && !fragment.getActivity().isFinishing()) {
			fragment.directoryAdapter.setItems(items);

			if (refreshMode.equalsIgnoreCase("0")) {
				fragment.listView.setAdapter(fragment.directoryAdapter);
			} else {
				fragment.directoryAdapter.notifyDataSetChanged();
			}

			if (items.size() > 0) {
				Object obj;
				Envelope envlope;
				for (int i = 0; i < items.size(); i++) {
					obj = items.get(i);
					if (obj instanceof Envelope) {
						envlope = (Envelope) obj;
						if (envlope != null) {
							// The scan stops at the first qualifying code; for items with codes 3,
							// 10 and 5 it stops at the second item.
							if (envlope.getCode() == 10 || envlope.getCode() == 11) {
								isValid = true;
								break;
							}
						}
					}
				}
			}

			if (!isValid) {
				AppUtils.showMessage(fragment.getActivity(), fragment.popupText, "No Directory List Data Available.", 10000);
			}
		}
	}
}
