package com.lorsato.club.dialogs;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.starzclub.R;

import java.util.ArrayList;

/**
 * Sets the list's empty text to a one-space string whose character is drawn as the nomypost image.
 */
class ArticleListEmptyTextUpdater implements Runnable {

	private final boolean showEmptyIfNoItems;
	final ArticleListFragment fragment;

	ArticleListEmptyTextUpdater(ArticleListFragment paramFeedFragment, boolean fEmptyIfNoItems) {

		this.fragment = paramFeedFragment;
		this.showEmptyIfNoItems = fEmptyIfNoItems;
	}

	public void run() {

		// With true, the image is set only when the adapter has no rows. With false, it is always
		// set.
		if (this.showEmptyIfNoItems) {

			ArrayList items = new ArrayList();
			items = this.fragment.adapter.getItems();

			if (items != null) {
				if (items.size() > 0) {

					return;
				}
			}
		}

		SpannableStringBuilder localSpannableString = new SpannableStringBuilder(
				" ");
		ImageSpan localForegroundColorSpan = new ImageSpan(
				this.fragment.getActivity(), R.drawable.nomypost);

		// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
		localSpannableString.setSpan(localForegroundColorSpan, 0,
				localSpannableString.length(), 33);

		this.fragment.setEmptyText(localSpannableString);
	}

}
