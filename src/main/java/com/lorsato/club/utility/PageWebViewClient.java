package com.lorsato.club.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsato.starzclub.R;

import java.net.URISyntaxException;

class PageWebViewClient extends WebViewClient {

	final WebPanel webPanel;

	PageWebViewClient(final WebPanel _webPanel) {
		super();

		this.webPanel = _webPanel;
	}

	/**
	 * Parses an intent: or plain URI, then clears component and selector and adds
	 * CATEGORY_BROWSABLE, so the target is chosen by action, data and categories rather than by a
	 * class named in the URI.
	 */
	private static Intent parseBrowsableIntent(final String _uri) throws URISyntaxException {

		final Intent intent = Intent.parseUri(_uri, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setSelector(null);
		}
		return intent;
	}

	@Override
	public synchronized void onPageFinished(final WebView _viewt, final String _url) {

		Log.i("Webview", "onPageFinished");
		super.onPageFinished(_viewt, _url);
	}

	@Override
	public synchronized void onReceivedError(final WebView _view, final int _errorCode,
			final String _description, final String _failingUrl) {

		Log.e("Webview", "onReceivedError");

		try {

			// Going back leaves the user on the last page that loaded, and the asset page covers
			// an empty history.
			if (_view.canGoBack()) {

				_view.goBack();
			}
			else {

				_view.loadUrl("file:///android_asset/connectivity_error.htm");
			}
		}
		catch (Exception _exception) {

			_exception.printStackTrace();
		}

		super.onReceivedError(_view, _errorCode, _description, _failingUrl);
	}

	@Override
	public synchronized void onReceivedSslError(final WebView _view, final SslErrorHandler _handler,
			final SslError _error) {

		Log.e("Webview", "onReceivedSslError");

		try {

			final AlertDialog sslAlert = new AlertDialog.Builder(webPanel.context).create();

			sslAlert.setTitle(FontUtils.buildStyledText(this.webPanel.context, "SSL Certificate Error", "Roboto_Medium.ttf"));

			String reason = "Certificate error.";
			switch (_error.getPrimaryError()) {
			case SslError.SSL_UNTRUSTED:
				reason = "Certificate is untrusted.";
				break;
			case SslError.SSL_EXPIRED:
				reason = "Certificate has expired.";
				break;
			case SslError.SSL_IDMISMATCH:
				reason = "Certificate ID is mismatched.";
				break;
			case SslError.SSL_NOTYETVALID:
				reason = "Certificate is not yet valid.";
				break;
			case SslError.SSL_DATE_INVALID:
				reason = "Certificate is not yet valid.";
				break;
			}

			final String secondLevelReason = reason + " Do you want to try again?";

			sslAlert.setMessage(FontUtils.buildStyledText(this.webPanel.context, secondLevelReason, "Roboto_Regular.ttf"));

			// The user must press a button to close the dialog, and that button's listener settles
			// the handler.
			sslAlert.setCancelable(false);
			sslAlert.setCanceledOnTouchOutside(false);

			sslAlert.setIcon(R.drawable.ic_error);
			sslAlert.setButton(AlertDialog.BUTTON_POSITIVE, FontUtils.buildStyledText(this.webPanel.context, "Yes", "Roboto_Regular.ttf"), new SslProceedListener(this, _handler, _view));
			sslAlert.setButton(AlertDialog.BUTTON_NEGATIVE, FontUtils.buildStyledText(this.webPanel.context, "No", "Roboto_Regular.ttf"), new SslCancelListener(this, _handler))
					;

			// The cast requires the panel's context to be an Activity, and a ClassCastException
			// lands in the catch below.
			if(((Activity)this.webPanel.context).isFinishing() == false) {
			
				sslAlert.show();
			}

		}
		catch (Exception _exception) {

			_exception.printStackTrace();

			try {

				if (_view.canGoBack()) {

					_view.goBack();
				} else {

					_view.loadUrl("file:///android_asset/connectivity_error.htm");
				}
			}
			catch(Exception _ex) {
				
				_ex.printStackTrace();
			}

			// The base implementation cancels the load, so the certificate is not accepted on this
			// path.
			super.onReceivedSslError(_view, _handler, _error);
		}
	}

	@Override
	public synchronized boolean shouldOverrideUrlLoading(final WebView _view, final String _url) {

		Log.i("Webview", "shouldOverrideUrlLoading");

		// True stops the WebView from loading the URL itself, and every branch keeps it true, even
		// when starting an activity throws.
		boolean returnValue = true;

		try {

			Log.i("Webview", "URL = " + _url);

			if ((_url.startsWith("http://") == true) || (_url.startsWith("https://") == true)) {

				webPanel.context.startActivity(parseBrowsableIntent(_url));
			}
			else if ((_url.startsWith("reload://") == true)) {

				returnValue = true;
				// Replays the stored url, loadAsUrl and postData, so a page can ask for its own
				// content again, POST body included.
				webPanel.loadContent(webPanel.url, webPanel.loadAsUrl, webPanel.postData);
			}
			else if ((_url.startsWith("ohttp://") == true) || (_url.startsWith("ohttps://") == true)) {

				// Strip the leading "o" to get the plain http(s) URL
				final String openUrl = _url.substring(1, _url.length());
				webPanel.context.startActivity(parseBrowsableIntent(openUrl));
			}
			else {

				// Other schemes, such as mailto: or intent: URIs, are left to the system, and a
				// failure to resolve one is only logged.
				webPanel.context.startActivity(parseBrowsableIntent(_url));
			}
		}
		catch (Exception _exception) {

			_exception.printStackTrace();
		}

		return returnValue;
	}
}
