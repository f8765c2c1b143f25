package com.lorsato.club.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void informationListRowOpensPageWithImageAndHtml() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.getSupportActionBar().setSelectedNavigationItem(4);
		ServerRule.waitFor(() -> home.getTabManager().getFragmentAt(4) != null);
		ContentListFragment list = (ContentListFragment) home.getTabManager().getFragmentAt(4);
		ServerRule.waitFor(() -> list.listView.getAdapter() != null);
		ListAdapter rows = list.listView.getAdapter();
		assertEquals(3, rows.getCount());
		View row = rows.getView(0, null, list.listView);
		assertEquals("About the club", ((TextView) row.findViewById(R.id.txt_ContentName)).getText().toString());
		row.findViewById(R.id.llay_content_row).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentDetailScreen.class.getName(), intent.getComponent().getClassName());

		ContentDetailScreen page = Robolectric.buildActivity(ContentDetailScreen.class, intent).setup().get();
		WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.llay_webview_container)).getChildAt(0);
		ServerRule.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("run by an elected committee"));
		ImageView header = (ImageView) page.findViewById(R.id.networkImageView);
		ServerRule.waitFor(() -> header.getDrawable() instanceof BitmapDrawable);

		page.findViewById(R.id.rlay_content_row).performClick();
		Intent zoom = shadowOf(page).getNextStartedActivity();
		assertEquals(ZoomScreen.class.getName(), zoom.getComponent().getClassName());
		assertTrue(((Pager) zoom.getSerializableExtra("extra_Model")).getUrl().endsWith("/media/club.png"));
	}
}
