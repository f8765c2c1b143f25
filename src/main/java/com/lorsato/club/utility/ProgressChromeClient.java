/*
 * Mirrors the WebView's load progress, 0 to 100, onto the WebPanel's progress bar.
 */
package com.lorsato.club.utility;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final WebPanel webPanel;

	ProgressChromeClient(final WebPanel _webPanel) {
		super();

		this.webPanel = _webPanel;
	}

	@Override
	public void onProgressChanged(final WebView _view, final int _progress) {

		super.onProgressChanged(_view, _progress);

		webPanel.progressBar.setProgress(_progress);

		// The bar hides only at 100 and reappears for any lower value, as when a new load starts.
		if (_progress == 100) {

			webPanel.progressBar.setVisibility(View.GONE);
		}
		else {

			webPanel.progressBar.setVisibility(View.VISIBLE);
		}
	}

}
