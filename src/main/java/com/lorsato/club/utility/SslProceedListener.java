package com.lorsato.club.utility;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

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
		handler.proceed();
		view.reload();
	}
}
