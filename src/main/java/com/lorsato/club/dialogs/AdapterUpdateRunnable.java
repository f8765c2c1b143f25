package com.lorsato.club.dialogs;

class AdapterUpdateRunnable implements Runnable {
	final WallFragment wall;
	private final String mode;
	AdapterUpdateRunnable(WallFragment wall,String mode) {
		this.wall = wall;
		this.mode  = mode;
	}
	@Override
	public void run() {
		if (wall.items!=null && wall.adapter!=null && !wall.getActivity().isFinishing()) {
			wall.adapter.setItems(wall.items);
			// Mode "0" attaches the adapter to the list. Other modes tell the list of the adapter's
			// new rows.
			if (mode.equalsIgnoreCase("0")) {
				wall.listView.setAdapter(wall.adapter);
			}else{
				wall.adapter.notifyDataSetChanged();
			}
		}
	}
}
