/*
 * Deferred task that removes a text view from the layout. It does nothing once its activity is
 * finishing or when either reference is null.
 */
package com.lorsato.club.utility;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

class HideViewRunnable implements Runnable {

	private final Activity activity;

	private final TextView textView;

	HideViewRunnable(Activity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void run() {
		if (null != activity && !activity.isFinishing()) {
			if (null != textView) {
				textView.setVisibility(View.GONE);
			}
		}
	}

}
