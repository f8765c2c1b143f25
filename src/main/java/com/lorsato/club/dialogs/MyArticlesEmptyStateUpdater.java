package com.lorsato.club.dialogs;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.starzclub.R;

import java.util.ArrayList;

/**
 * Puts an image-only empty text on the owner's list. With showEmpty true, it does nothing when the
 * adapter already holds items. With false, it always sets the image.
 */
class MyArticlesEmptyStateUpdater implements Runnable
{
	private final boolean showEmpty;
	final ArticleCallbacks owner;

	MyArticlesEmptyStateUpdater(ArticleCallbacks owner, boolean showEmpty)
	{
		this.owner = owner;
		this.showEmpty = showEmpty;
	}

	@Override
	public void run()
	{
		// Leave the empty view alone when the adapter already holds items
		if (showEmpty)
		{
			ArrayList list = owner.articleStore.getItems();
			if (list != null && list.size() > 0)
			{
				return;
			}
		}

		// Build an image-only text for the empty view
		SpannableStringBuilder builder = new SpannableStringBuilder(" ");
		// The span covers the single placeholder space, so the drawable is drawn in its place.
		builder.setSpan(new ImageSpan(owner.getActivity(), R.drawable.nomypost), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Show the image as the list's empty text
		owner.setEmptyText(builder);
	}
}
