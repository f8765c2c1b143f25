/*
 * Puts an image in the list's empty view when the fragment has no events. The text is a single
 * space, and the ImageSpan covering it draws the noevents drawable in its place. The events check
 * happens when the runnable runs on the UI thread, not when it is posted.
 */
package com.lorsato.club.dialogs;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lorsato.starzclub.R;

/**
 * This is a EmptyStateRunnable
 */
class EmptyStateRunnable implements Runnable {
    
	final EventCalendarFragment owner;
	
	EmptyStateRunnable(EventCalendarFragment owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		if (owner.events == null || owner.events.size() <= 0) {
			String message = " ";
			SpannableStringBuilder style = new SpannableStringBuilder(message);
			style.setSpan(new ImageSpan(owner.getActivity(), R.drawable.noevents), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			owner.setEmptyText(style);
		}
	}

}
