/*
 * Posted to the UI thread to tell the list its adapter's rows changed.
 */
package com.lorsato.club.dialogs;

class WallAdapterRefresher implements Runnable {
	final WallFragment wall;
	WallAdapterRefresher(WallFragment wallFragment) {
		wall = wallFragment;
	}
	@Override
	public void run() {
		wall.adapter.notifyDataSetChanged();
	}
}
