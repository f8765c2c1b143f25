/*
 * Runs on the UI thread to set the fragment's empty-list text to an image. With showEmptyIfNoItems
 * true it leaves the text alone when the adapter already holds rows; with false it always sets it.
 */
package com.lorsato.club.dialogs;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lorsato.starzclub.R;

import java.util.ArrayList;

class ArticleListEmptyTextUpdater implements Runnable {

	private final boolean showEmptyIfNoItems;
	final ArticleListFragment fragment;

	ArticleListEmptyTextUpdater(ArticleListFragment fragment, boolean showEmptyIfNoItems) {

		this.fragment = fragment;
		this.showEmptyIfNoItems = showEmptyIfNoItems;
	}

	public void run() {

		if (this.showEmptyIfNoItems) {

			ArrayList items = this.fragment.adapter.getItems();

			if (items != null) {
				if (items.size() > 0) {

					return;
				}
			}
		}

		// A single space carries the ImageSpan across its whole length, so the drawable is drawn
		// in place of any text.
		SpannableStringBuilder emptyText = new SpannableStringBuilder(
				" ");
		ImageSpan imageSpan = new ImageSpan(
				this.fragment.getActivity(), R.drawable.nomypost);

		emptyText.setSpan(imageSpan, 0,
				emptyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.fragment.setEmptyText(emptyText);
	}

}
