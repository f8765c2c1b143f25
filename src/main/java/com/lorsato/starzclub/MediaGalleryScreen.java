/*
 * Hosts a MediaGalleryFragment that fills the whole content area and receives the launching
 * intent's "extra_Bundle" extra as its arguments; the up button closes the screen.
 */
package com.lorsato.starzclub;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.dialogs.MediaGalleryFragment;

public class MediaGalleryScreen extends FragmentActivity {

	private String screenTag = "MediaGalleryScreenTag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Media Gallery Screen");
		if(getIntent() != null) {
			Bundle bundle = getIntent().getBundleExtra("extra_Bundle");
			// After a configuration change the fragment manager restores the tagged fragment
			// itself, so adding only when the tag is absent avoids stacking a second copy.
			if (getSupportFragmentManager().findFragmentByTag(screenTag) == null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(android.R.id.content, MediaGalleryFragment.newInstance(bundle), screenTag);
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
}
