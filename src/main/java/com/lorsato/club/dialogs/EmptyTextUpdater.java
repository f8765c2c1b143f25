/*
 * Sets the fragment's empty-list text to an image-only placeholder, unless it was asked to check
 * first and the adapter already holds items.
 */
package com.lorsato.club.dialogs;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.club.model.Envelope;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

class EmptyTextUpdater implements Runnable {
	final DirectoryFragment fragment;
	private final boolean checkLoaded;

	EmptyTextUpdater(DirectoryFragment fragment, boolean checkLoaded) {
		this.fragment = fragment;
		this.checkLoaded = checkLoaded;
	}

	@Override
	public void run() {
		// When checkLoaded is false, the placeholder is set even if items exist.
		if (checkLoaded) {
			ArrayList<Envelope> items = fragment.directoryAdapter.getItems();
			if (items != null && items.size() > 0) {
				return;
			}
		}

		// The single space gives the ImageSpan one character to cover, so only the drawable is
		// shown.
		SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
		ssb.setSpan(new ImageSpan(fragment.getActivity(), R.drawable.nomypost), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fragment.setEmptyText(ssb);
	}
}
