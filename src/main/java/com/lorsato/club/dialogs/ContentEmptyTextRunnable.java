package com.lorsato.club.dialogs;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.starzclub.R;

/**
 * @descrption Shows the "no information" image as empty text when the list has no items
 */
class ContentEmptyTextRunnable implements Runnable {

	final ContentListFragment owner;

	ContentEmptyTextRunnable(ContentListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// A null or empty list shows the "no information" drawable as empty text. A non-empty list
		// leaves the empty text unchanged.
		if(owner.items == null || owner.items.size() <= 0){
			// The single space gives the ImageSpan one character to draw over.
			SpannableStringBuilder builder = new SpannableStringBuilder(" ");
			ImageSpan span = new ImageSpan(owner.getActivity(), R.drawable.noinformation);
			builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			owner.setEmptyText(builder);
		}
	}
}
