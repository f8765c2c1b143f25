/*
 * Shows every article of one category. The category id in the intent's "extra_Bundle" sets the
 * action bar icon, logo and title, and the same bundle is handed to a new ArticleListFragment.
 */
package com.lorsato.starzclub;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.dialogs.ArticleListFragment;
import com.lorsato.club.utility.FontUtils;

public class SeeAllPostScreen extends ActionBarActivity {
	
	private String tag = SeeAllPostScreen.class.getSimpleName() + "Tag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("See All Post Screen");
		if(getIntent()!=null){
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
			Bundle extrabundle = getIntent().getBundleExtra("extra_Bundle");
			// Falls back to category 2 when the bundle has no id.
			int categoryID = extrabundle.getInt("extra_CategoryId", 2);
			getSupportActionBar().setIcon(ArticleParser.categoryIconWhite(categoryID));
			getSupportActionBar().setLogo(ArticleParser.categoryIconWhite(categoryID));
			String categoryName = ArticleParser.categoryName(categoryID);
			if(!TextUtils.isEmpty(categoryName)){
				// Set only for a non-empty name; a name "News" gives the title "All News List".
				getSupportActionBar().setTitle(FontUtils.buildStyledText(this, String.format("All %s List",categoryName), "Roboto_Regular.ttf"));
			}
			
			// After recreation the fragment manager restores the fragment under this tag, so
			// checking first keeps a second list from being added.
			if(getSupportFragmentManager().findFragmentByTag(tag)==null){
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ArticleListFragment articleListFragment = ArticleListFragment.newInstance(extrabundle);
				ft.add(android.R.id.content, articleListFragment, tag);				
				ft.commit();			
			}
		}else{
			// Without an intent there is nothing to list, so the screen closes.
			finish();
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
}
