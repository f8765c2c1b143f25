package com.lorsato.club.utility;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Yes on the certificate error: the page is not loaded over the untrusted connection; the load is
 * cancelled and tried again, so the certificate is checked anew.
 */
class SslProceedListener implements DialogInterface.OnClickListener {

	final PageWebViewClient client;

	private final SslErrorHandler handler;
	private final WebView view;

	SslProceedListener(final PageWebViewClient _client, final SslErrorHandler _handler,
			final WebView _view) {
		super();

		this.client = _client;
		this.handler = _handler;
		this.view = _view;
	}

	@Override
	public void onClick(DialogInterface _dialog, int _which) {

		_dialog.dismiss();
		handler.cancel();
		view.reload();
	}
}
