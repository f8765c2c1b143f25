/*
 * Runnable posted by showEmptyTextIfNeeded that sets the fragment's empty text to the nomessages
 * image when the message list is null or empty.
 */
package com.lorsato.club.dialogs;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.starzclub.R;

class EmptyTextRunnable implements Runnable {

    final MessageListFragment fragment;

    EmptyTextRunnable(MessageListFragment messagelistfragment) {
        super();
        fragment = messagelistfragment;
    }

    @Override
    public void run() {
        // show the "no messages" image as the empty text
        if (fragment.messages == null || fragment.messages.size() <= 0) {
            // The single space is the character the ImageSpan covers, from 0 to its length.
            SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
            ImageSpan imgspan = new ImageSpan(fragment.getActivity(), R.drawable.nomessages);
            ssb.setSpan(imgspan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fragment.setEmptyText(ssb);
        }
    }
}
