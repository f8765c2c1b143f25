/*
 * Binds the current events to the adapter and list on the UI thread, then looks for at least one
 * Envelope whose code is 1, 2 or 3. If there is none, including when the list is empty, a popup
 * says that no confirmed events are available.
 */
package com.lorsato.club.dialogs;

import com.lorsato.club.model.Envelope;
import com.lorsato.club.utility.AppUtils;

/**
 * This is a ListUpdateRunnable
 */
class ListUpdateRunnable implements Runnable {
    
	final EventCalendarFragment owner;
	
	ListUpdateRunnable(EventCalendarFragment owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		if (owner.events != null && !owner.getActivity().isFinishing()) {
			owner.adapter.setItems(owner.events);
			owner.listView.setAdapter(owner.adapter);
			boolean hasEvents = false;
			if (owner.events.size() > 0) {
				// Stops at the first match: codes 0, 2, 4 stop at the second item. Items that are
				// not Envelopes are skipped.
				for (int i = 0; i < owner.events.size(); i++) {
					Object o = owner.events.get(i);
					if (o instanceof Envelope) {
						Envelope e = (Envelope) o;
						if (e != null && (e.getCode() == 1 || e.getCode() == 2 || e.getCode() == 3)) {
							hasEvents = true;
							break;
						}
					}
				}
			}
			if (!hasEvents) {
				AppUtils.showPopup(owner.getActivity(), owner.popupText, "No Confirmed Events Available.", 10000);
			}
		}

	}

}
