/*
 * Shows a full-screen editor fragment for writing an article, configured from the "extra_Bundle"
 * extras. onCreate sets the action bar's icon, logo and title from those extras, then adds the
 * fragment under a fixed tag. Activity results are passed on to every attached fragment. The Up
 * button simply finishes the activity.
 */
package com.lorsato.starzclub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.dialogs.ArticleWriteFragment;
import com.lorsato.club.utility.FontUtils;

import java.util.List;

public class ArticleWriteScreen extends ActionBarActivity {

    /**
     * Tag used to look up the fragment again after the activity is recreated.
     */
    private String fragmentTag = "ArticleWriteScreenTag";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every fragment the support manager reports, with no filtering by request
        // code, so each fragment must check for its own code.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment fragment;
        for (int fragmentIndex = 0; fragmentIndex < fragments.size(); fragmentIndex++) {
            fragment = fragments.get(fragmentIndex);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.trackScreen("Post Write Screen");

        if (getIntent() != null) {

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Callers must supply a Bundle under "extra_Bundle"; it is dereferenced below without
            // a null check.
            Bundle args = getIntent().getBundleExtra("extra_Bundle");

            // Category id 2 is used when the key is absent; the same white icon serves as both
            // icon and logo.
            getSupportActionBar().setIcon(
                    ArticleParser.categoryIconWhite(args.getInt("extra_CategoryId", 2)));
            getSupportActionBar().setLogo(
                    ArticleParser.categoryIconWhite(args.getInt("extra_CategoryId", 2)));

            String screenTitle = args.getString("extra_ArticleName");
            // An empty or missing name keeps the action bar's default title.
            if (!TextUtils.isEmpty(screenTitle)) {
                getSupportActionBar().setTitle(FontUtils.buildStyledText(this, screenTitle, "Roboto_Regular.ttf"));
            }

            // After a configuration change the manager restores the tagged fragment, so adding
            // only when none is found prevents a second editor being stacked.
            Fragment savedFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (savedFragment == null) {
                FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
                fragTransaction.add(android.R.id.content, ArticleWriteFragment.newInstance(args), fragmentTag);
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
            // Up closes this screen instead of navigating to a declared parent.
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
