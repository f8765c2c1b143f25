/*
 * Shows one notification in a NotificationDetailFragment built from the "extra_Bundle" extra,
 * using that bundle's "extra_Title" as the action bar title when present. onCreate records in
 * fromPushNotification whether the intent action starts with "PushNotification". onKeyDown and
 * onOptionsItemSelected read that flag: when it is set, back and up open HomeScreen and finish;
 * otherwise back gets default handling and up just finishes this screen.
 */
package com.lorsato.starzclub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.dialogs.NotificationDetailFragment;
import com.lorsato.club.utility.FontUtils;

public class NotificationDetailScreen extends ActionBarActivity{

	private String screenTag = "NotificationDetailScreenTag";
	/**
	 * False unless the launch intent's action has the "PushNotification" prefix; an empty or
	 * missing action leaves it false.
	 */
	private boolean fromPushNotification = false;
	
	private synchronized void openHomeScreen() {

		Intent intent = new Intent(NotificationDetailScreen.this, HomeScreen.class);
		startActivity(intent);
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Notification Detail Screen");
		if(getIntent() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			fromPushNotification = false;
			try {
				String action = getIntent().getAction();
				if(!TextUtils.isEmpty(action)) {
					if (action.startsWith("PushNotification")) {
						fromPushNotification = true;
						Log.e("Club", "FROM PUSHNOTIFICATION");						
					} else {
						fromPushNotification = false;
						Log.e("Club", "NOT FROM NOTIFICATION");
					}
				}
			} catch (Exception e1) {				
				e1.printStackTrace();
			}
			Bundle bundle = getIntent().getBundleExtra("extra_Bundle");
			String title = bundle.getString("extra_Title");
			if(!TextUtils.isEmpty(title)) {
				getSupportActionBar().setTitle(FontUtils.buildStyledText(NotificationDetailScreen.this, title, "Roboto_Regular.ttf"));
			}
			// Added only when absent, so a recreated activity keeps its restored fragment instead
			// of gaining a second one.
			if (getSupportFragmentManager().findFragmentByTag(screenTag) == null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(android.R.id.content, NotificationDetailFragment.newInstance(bundle), screenTag);
				fragmentTransaction.commit();
			}
		} else {
			finish();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is only intercepted when the screen was launched from a push; otherwise the default
		// handling closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromPushNotification) {
			openHomeScreen();
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			// Mirrors the back key: from a push, up goes to HomeScreen; from elsewhere it simply
			// closes this screen.
			if(fromPushNotification) {
				openHomeScreen();
			} else {				
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
