/*
 * An AutoCompleteTextView that debounces filtering. Each text change shows the optional progress
 * bar and reschedules a single pending message. The parent class filters only when that message
 * fires after the delay, and onFilterComplete hides the bar again once results arrive.
 */
package com.lorsato.club.autocomplete;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class DelayAutoCompleteTextView extends AutoCompleteTextView {

	private static final int MESSAGE_TEXT_CHANGED = 100;
	/**
	 * Delay in milliseconds; typing a, ab, abc at 200 ms intervals filters only abc, 500 ms after
	 * the last key.
	 */
	private int AUTOCOMPLETE_DELAY = 500;
	private ProgressBar loadingIndicator;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obtainMessage(what, obj) leaves arg1 at 0, so the parent always receives keyCode 0.
			DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
		}
	};

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFilterComplete(int count) {

		if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);

        super.onFilterComplete(count);
	}

	// Postpones the real filtering until no new text arrived for the delay
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {

        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.VISIBLE);

        // Dropping the pending message is what restarts the delay on every keystroke.
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
		handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, text), AUTOCOMPLETE_DELAY);
	}

	public void setAutoCompleteDelay(int autoCompleteDelay) {
		AUTOCOMPLETE_DELAY = autoCompleteDelay;
	}

	public void setLoadingIndicator(ProgressBar progressBar) {
		loadingIndicator = progressBar;
	}
}
