/*
 * Renders Message2 entries as rows of a select-dialog list for a NotificationDetailFragment. The
 * item's code is the left drawable resource, separated from the text by 11dp, and its name is the
 * text, set in Roboto Regular.
 */
package com.lorsato.club.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.Message2;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

public class ItemListAdapter extends ArrayAdapter {

	final NotificationDetailFragment	owner;

	public ItemListAdapter(final NotificationDetailFragment owner, Context arg0, final ArrayList arg1) {
		super(arg0, android.R.layout.select_dialog_item, arg1);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The platform adapter inflates or reuses the row and sets text1 from toString; for a
		// non-null item, the text is replaced with getName.
		View v = super.getView(position, convertView, parent);

		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		tv.setTypeface(FontUtils.loadTypeface(owner.getResources(), "Roboto_Regular.ttf"));
		// put the image on the text view
		Message2 item = (Message2) this.getItem(position);
		if (item != null) {
			tv.setCompoundDrawablesWithIntrinsicBounds(item.getCode(), 0, 0, 0);
			// getCode is used as a drawable resource id, and 0 leaves the row without an icon. The
			// 11dp gap is scaled by screen density, for example to 22 pixels at density 2.
			tv.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getContext()
					.getResources().getDisplayMetrics()));
			tv.setText(item.getName());
		}
		return v;
	}
}
