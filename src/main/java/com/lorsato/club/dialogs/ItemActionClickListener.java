/*
 * Maps a dialog item click to the Message2 at the same index in the list given at construction. It
 * passes that item's count and name to AppUtils.handleItemAction with the "normal" mode and a new
 * Product. The list must be in the same order as the dialog's items.
 */
package com.lorsato.club.dialogs;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

class ItemActionClickListener implements DialogInterface.OnClickListener {

	final ArticleCallbacks	owner;
	private final ArrayList	items;

	ItemActionClickListener(final ArticleCallbacks owner, final ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.handleItemAction(owner.getActivity(), "normal", ((Message2) items.get(which)).getCount(),
				((Message2) items.get(which)).getName(), null, new Product());
	}
}
