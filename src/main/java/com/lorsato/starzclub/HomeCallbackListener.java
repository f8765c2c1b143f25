/*
 * Dialog callback for the home screen: the positive answer opens the login flow, while negative
 * and dismiss events do nothing.
 */
package com.lorsato.starzclub;

import com.lorsato.club.utility.DialogCallback;

class HomeCallbackListener implements DialogCallback
{
	final HomeScreen screen;
	

	HomeCallbackListener(HomeScreen screen) {
		this.screen = screen;
	}

	public void onNegative(Object data) {
	}

	public void onPositive(boolean checked, Object data) {
		this.screen.openLogin();
	}

	public void onDismissed(boolean checked, Object data) {
	}
}
