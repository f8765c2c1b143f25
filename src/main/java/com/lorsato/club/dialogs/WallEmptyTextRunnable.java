/*
 * When the fragment's items are null or empty, sets the list's empty text to a single space
 * carrying the nopost drawable as an image span, so the empty list shows that picture.
 */
package com.lorsato.club.dialogs;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lorsato.starzclub.R;

class WallEmptyTextRunnable implements Runnable {

	final WallFragment wall;
	WallEmptyTextRunnable(WallFragment wall) {
		this.wall = wall;
	}

	@Override
	public void run() {
		if (wall.items == null || wall.items.size() <= 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(" ");
			ImageSpan span = new ImageSpan(wall.getActivity(), R.drawable.nopost);
			builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			wall.setEmptyText(builder);
		}
	}
}
