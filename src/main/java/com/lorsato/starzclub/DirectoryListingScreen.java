/*
 * Directory listing screen with a side drawer. onCreate inflates a layout holding a DrawerLayout,
 * a drawer ListView and a frame container. It fills the drawer from a fixed label array and places
 * a directory fragment, built from the "extra_Bundle" extras, in the frame. The Back key and the
 * Up button both go through handleBack: it closes an open drawer first and only otherwise
 * finishes. toggleDrawer opens or closes the start drawer from outside the class.
 */
package com.lorsato.starzclub;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.dialogs.DirectoryFragment;
import com.lorsato.club.utility.FontUtils;

public class DirectoryListingScreen extends ActionBarActivity implements DrawerLayout.DrawerListener {

    /**
     * Package-visible reference to the current listing fragment, reassigned on every onCreate.
     */
    DirectoryFragment listingFragment = null;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * Raw ArrayAdapter over the drawer labels; set up only by setupDrawerList.
     */
    private ArrayAdapter drawerAdapter;

    private void setupDrawerList() {
        // The same array is handed to the click listener, so a clicked position maps to the same
        // label the adapter shows.
        String[] drawerItems = new String[]{"Android", "iOS", "Windows", "OS X", "Linux"};
        drawerAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DirectoryItemClickListener(this, drawerItems));
    }

    /**
     * Shared by Back and Up so both close a visible drawer before leaving the screen.
     */
    private void handleBack() {
        boolean isDrawerVisible = drawerLayout.isDrawerVisible(GravityCompat.START);
        if (isDrawerVisible) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * Queries drawer visibility and discards the result, so the open and close callbacks change no
     * state here.
     */
    private void refreshDrawerState() {
        drawerLayout.isDrawerVisible(GravityCompat.START);
    }

    public void toggleDrawer() {
        boolean isDrawerVisible = drawerLayout.isDrawerVisible(GravityCompat.START);
        if (isDrawerVisible) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.trackScreen("Directory Listing Screen");

        // The layout must provide drawer_layout, list_drawer and frame_container; the lookups
        // below cast them directly.
        setContentView(R.layout.activity_directory_list);
        
        if (getIntent() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // May be null if the extra is missing; it is passed to the fragment unchanged.
            Bundle args = getIntent().getBundleExtra("extra_Bundle");

            String screenTitle = "Directory Listing";
            if (!TextUtils.isEmpty(screenTitle)) {
                getSupportActionBar().setTitle(FontUtils.buildStyledText(this, screenTitle, "Roboto_Regular.ttf"));
            }

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList = (ListView) findViewById(R.id.list_drawer);
            // Drawer events come back to this activity through the DrawerListener callbacks.
            drawerLayout.setDrawerListener(this);
            setupDrawerList();

            listingFragment = DirectoryFragment.newInstance(args);
            // replace removes whatever is in frame_container, including a fragment restored after
            // recreation, so only the new instance remains.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, listingFragment).commit();

        } else {
            finish();
        }
    }

    @Override
    public void onDrawerClosed(View arg0) {
        refreshDrawerState();
    }

    @Override
    public void onDrawerOpened(View arg0) {
        refreshDrawerState();
    }

    @Override
    public void onDrawerSlide(View arg0, float arg1) {

    }

    @Override
    public void onDrawerStateChanged(int arg0) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Back is intercepted so an open drawer closes first instead of the activity finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {

            // Up behaves exactly like Back.
            case android.R.id.home:
                handleBack();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}
