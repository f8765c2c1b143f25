/*
 * Shows the detail of one content item by placing a detail fragment in android.R.id.content.
 * onCreate reads the "extra_Bundle" extras for the title and passes them to the fragment. The
 * fragment is added under a fixed tag, so recreation reuses it. Up finishes the activity.
 */
package com.lorsato.starzclub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.dialogs.ContentDetailFragment;
import com.lorsato.club.utility.FontUtils;

public class ContentDetailScreen extends ActionBarActivity {

    /**
     * Lookup key that lets onCreate find a fragment restored after recreation.
     */
    private String fragmentTag = "ContentDetailScreenTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.trackScreen("Information Detail Screen");

        if (getIntent() != null) {

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // A Bundle must be present under "extra_Bundle"; the title read below dereferences it
            // directly.
            Bundle args = getIntent().getBundleExtra("extra_Bundle");

            String screenTitle = args.getString("extra_ContentName");
            // When the name is empty, the action bar keeps its default title.
            if (!TextUtils.isEmpty(screenTitle)) {
                getSupportActionBar().setTitle(FontUtils.buildStyledText(this, screenTitle, "Roboto_Regular.ttf"));
            }

            // Adding only when no tagged fragment exists avoids duplicates after rotation, when
            // the manager has already restored one.
            Fragment savedFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (savedFragment == null) {
                FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
                fragTransaction.add(android.R.id.content, ContentDetailFragment.newInstance(args), fragmentTag);
                fragTransaction.commit();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            // Up just closes the screen.
            case android.R.id.home:
                this.finish();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}
