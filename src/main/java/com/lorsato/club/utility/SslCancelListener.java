/*
 * Handles No on the certificate error dialog: it rejects the connection and closes the hosting
 * activity.
 */
package com.lorsato.club.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelListener implements DialogInterface.OnClickListener {

	final PageWebViewClient client;

	private final SslErrorHandler handler;

	SslCancelListener(final PageWebViewClient _client, final SslErrorHandler _handler) {
		super();

		this.client = _client;
		this.handler = _handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		// The handler is cancelled before the activity finishes, so the WebView does not go on
		// with the load.
		handler.cancel();
		((Activity) client.webPanel.context).finish();
	}
}
