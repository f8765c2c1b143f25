/*
 * Shows the user's own posts by placing the fragment from ArticleCallbacks.newInstance in the
 * content area, with the "extra_Bundle" extra as its arguments. The screen has a fixed "My Post"
 * title and an up button that closes it.
 */
package com.lorsato.starzclub;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.dialogs.ArticleCallbacks;
import com.lorsato.club.utility.FontUtils;

public class MyArticlesScreen extends ActionBarActivity{

	private String screenTag = "MyArticlesScreenTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			Bundle bundle = getIntent().getBundleExtra("extra_Bundle");			
			String title = "My Post";
			if(!TextUtils.isEmpty(title)) {
				getSupportActionBar().setTitle(FontUtils.buildStyledText(MyArticlesScreen.this, title, "Roboto_Regular.ttf"));
			}
			// Adds the fragment only when none with this tag exists, so a recreated activity keeps
			// its restored one rather than getting a duplicate.
			if (getSupportFragmentManager().findFragmentByTag(screenTag) == null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(android.R.id.content, ArticleCallbacks.newInstance(bundle), screenTag);
				fragmentTransaction.commit();
			}
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ScreenTracker.trackScreen("My Post Screen");
	}
}
