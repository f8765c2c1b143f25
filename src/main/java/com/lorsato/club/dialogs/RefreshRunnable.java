/*
 * Calls updateButtons(false) on the owning NotificationDetailFragment each time it runs.
 */
package com.lorsato.club.dialogs;

class RefreshRunnable implements Runnable {

	final NotificationDetailFragment	owner;

	RefreshRunnable(final NotificationDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateButtons(false);
	}
}
