/*
 * Installs a finished list in owner.articleStore, then checks whether any envelope has code 10 or
 * 11 and shows a prompt to write a post when none does. It does nothing if the list or the store
 * is null or the activity is finishing.
 */
package com.lorsato.club.dialogs;

import com.lorsato.club.model.Envelope;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

class PostListRunnable implements Runnable {

	final ArticleCallbacks	owner;
	private final String	sortMode;
	private final ArrayList	items;

	PostListRunnable(final ArticleCallbacks owner, final ArrayList items, final String sortMode) {
		this.owner = owner;
		this.items = items;
		this.sortMode = sortMode;
	}

	@Override
	public void run() {
		boolean isFound = false;
		if (items != null && owner.articleStore != null && !owner.getActivity().isFinishing()) {
			owner.articleStore.setItems(items);
			// Sort mode "0" attaches the adapter to listView again, which rebuilds the list view;
			// other modes only notify it of the new list.
			if (this.sortMode.equalsIgnoreCase("0")) {
				owner.listView.setAdapter(owner.articleStore);
			} else {
				owner.articleStore.notifyDataSetChanged();
			}
			if (items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					final Object obj = items.get(i);
					if (obj instanceof Envelope) {
						final Envelope envelope = (Envelope) obj;
						if (envelope != null) {
							// The loop stops at the first envelope with code 10 or 11; an empty
							// list keeps isFound false and shows the prompt.
							if (envelope.getCode() == 10 || envelope.getCode() == 11) {
								isFound = true;
								break;
							}
						}
					}
				}
			}
			if (!isFound) {
				AppUtils.showMessage(owner.getActivity(), owner.popupText,
						"No Your Post Available,\nPlease Write Your Post.", 10000);
			}
		}
	}
}
