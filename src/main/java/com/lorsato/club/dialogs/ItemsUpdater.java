package com.lorsato.club.dialogs;

import java.util.ArrayList;

class ItemsUpdater implements Runnable {

	private final ArrayList items;
	private final String direction;
	final ArticleListFragment fragment;

	ItemsUpdater(ArticleListFragment fragment, ArrayList items, String direction) {

		this.fragment = fragment;
		this.items = items;
		this.direction = direction;
	}

	/**
	 * Skips null rows and finishing activities. The adapter gets the task's new list here, on the UI
	 * thread. Direction "0" attaches the adapter, which is also what makes the footer appear; other
	 * directions notify the list.
	 */
	public void run() {
		if ((this.items != null) && (this.fragment.adapter != null) && (!this.fragment.getActivity().isFinishing())) {

			this.fragment.adapter.setItems(this.items);

			if (this.direction.equalsIgnoreCase("0")) {

				this.fragment.listView.setAdapter(this.fragment.adapter);
			} else {

				this.fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
