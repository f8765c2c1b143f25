/*
 * Switches the facility screen between the list and an empty-state message, based on whether the
 * owner holds any facilities. Null and an empty list both count as empty.
 */
package com.lorsato.club.dialogs;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.lorsato.starzclub.R;

final class EmptyStateUpdater implements Runnable {
	final FacilityListFragment owner;

	EmptyStateUpdater(FacilityListFragment owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		if (owner.facilities != null && owner.facilities.size() > 0) {
			owner.emptyText.setVisibility(View.GONE);
			owner.expandableList.setVisibility(View.VISIBLE);
		} else {
			owner.emptyText.setVisibility(View.VISIBLE);
			owner.expandableList.setVisibility(View.GONE);
			// A one-character placeholder gives the ImageSpan a range to cover, so the
			// nofacilities drawable is shown in place of text.
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder(" ");
			spanBuilder.setSpan(new ImageSpan(owner.getActivity(), R.drawable.nofacilities), 0, spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			owner.emptyText.setText(spanBuilder);
		}
	}
}
