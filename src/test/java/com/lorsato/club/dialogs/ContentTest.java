/*
 * Drives the information tab of HomeScreen against the stub server held by ServerRule. The list
 * tab loads its rows, a row click starts ContentDetailScreen, which loads HTML into a WebView and
 * a header image, and a click on the image row starts ZoomScreen. Each started intent is taken
 * from the Robolectric shadow of the activity that started it and used to build the next activity,
 * so the screens are checked in order.
 */
package com.lorsato.club.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorsato.club.model.Pager;
import com.lorsato.starzclub.ContentDetailScreen;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;
import com.lorsato.starzclub.ZoomScreen;
import com.lorsato.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void informationListRowOpensPageWithImageAndHtml() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.getSupportActionBar().setSelectedNavigationItem(4);
		// Tab fragments and adapters fill asynchronously, so every step polls with waitFor before
		// it reads views.
		ServerRule.waitFor(() -> home.getTabManager().getFragmentAt(4) != null);
		ContentListFragment list = (ContentListFragment) home.getTabManager().getFragmentAt(4);
		ServerRule.waitFor(() -> list.listView.getAdapter() != null);
		ListAdapter rows = list.listView.getAdapter();
		// The stub server's content feed holds three entries, and the first is titled "About the
		// club".
		assertEquals(3, rows.getCount());
		View row = rows.getView(0, null, list.listView);
		assertEquals("About the club", ((TextView) row.findViewById(R.id.txt_ContentName)).getText().toString());
		row.findViewById(R.id.llay_content_row).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentDetailScreen.class.getName(), intent.getComponent().getClassName());

		ContentDetailScreen page = Robolectric.buildActivity(ContentDetailScreen.class, intent).setup().get();
		// The WebView is read as the first child of its container.
		WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.llay_webview_container)).getChildAt(0);
		ServerRule.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("run by an elected committee"));
		ImageView header = (ImageView) page.findViewById(R.id.networkImageView);
		ServerRule.waitFor(() -> header.getDrawable() instanceof BitmapDrawable);

		// a page whose certificate is not trusted does not load, whatever the user answers
		boolean[] passed = { false };
		// Records whether proceed is ever called, so the test can tell whether loading went on
		// after the error.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				passed[0] = true;
			}
		};
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("club.test", "club.test", "", "")));
		// Pressing the positive button and then draining the main looper lets any posted reaction
		// run before the flag is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(passed[0]);

		page.findViewById(R.id.rlay_content_row).performClick();
		Intent zoom = shadowOf(page).getNextStartedActivity();
		assertEquals(ZoomScreen.class.getName(), zoom.getComponent().getClassName());
		// The zoom screen receives the header image as a Pager extra under "extra_Model".
		assertTrue(((Pager) zoom.getSerializableExtra("extra_Model")).getUrl().endsWith("/media/club.png"));
	}
}
