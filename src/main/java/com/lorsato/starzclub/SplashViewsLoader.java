/*
 * Builds the splash-ad views on the splash screen, or starts the background service when no ad is
 * ready. When ready, it inflates the ad layout and stores each child view in a screen field. It
 * also makes the screen the click listener of every tappable view and sets the icon animation
 * timing. loadSplashAd is called last, after every field is assigned. Nothing happens if the
 * screen is already finishing.
 */
package com.lorsato.starzclub;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;

class SplashViewsLoader implements Runnable {
    private final boolean ready;
    final SplashScreen screen;


    SplashViewsLoader(SplashScreen screen, boolean ready) {
        this.screen = screen;
        this.ready = ready;
    }

    public void run() {
        if(!this.screen.isFinishing()) {
            if(this.ready) {
                // Inflated with a null parent, so the view is not attached here and the root's
                // layout params are not applied.
                this.screen.layoutView = LayoutInflater.from(this.screen).inflate(R.layout.activity_splashad_screen, (ViewGroup)null);
                this.screen.pageIndicator = (CirclePageIndicator)this.screen.layoutView.findViewById(R.id.circlePageIndicator);
                this.screen.stopSkipLayout = (RelativeLayout)this.screen.layoutView.findViewById(R.id.rlay_stop_skip);
                // The splash screen handles clicks for the stop/skip area and for all four icons.
                this.screen.stopSkipLayout.setOnClickListener(this.screen);
                this.screen.actionButton = (ImageView)this.screen.layoutView.findViewById(R.id.img_Action);
                this.screen.actionButton.setOnClickListener(this.screen);
                // Sets a 570 ms duration on the view's property animator, which later animate()
                // calls on this view reuse.
                this.screen.actionButton.animate().setDuration(570L);
                this.screen.leftIcon = (ImageView)this.screen.layoutView.findViewById(R.id.img_Share);
                this.screen.leftIcon.setOnClickListener(this.screen);
                this.screen.leftIcon.animate().setDuration(570L);
                this.screen.centerIcon = (ImageView)this.screen.layoutView.findViewById(R.id.img_bookingticket);
                this.screen.centerIcon.setOnClickListener(this.screen);
                this.screen.centerIcon.animate().setDuration(570L);
                this.screen.rightIcon = (ImageView)this.screen.layoutView.findViewById(R.id.img_Location);
                this.screen.rightIcon.setOnClickListener(this.screen);
                this.screen.rightIcon.animate().setDuration(570L);
                this.screen.progressBar = (ProgressBar)this.screen.layoutView.findViewById(R.id.progress_autoskip);
                this.screen.skipButton = (TextView)this.screen.layoutView.findViewById(R.id.txt_stop_skip);
                this.screen.skipButton.setTypeface(FontUtils.loadTypeface(this.screen.getResources(), "Roboto_Regular.ttf"));
                // A maximum of 5 matches the countdown, where progress 5 fills the bar and 6 ends
                // it.
                this.screen.progressBar.setMax(5);
                this.screen.viewPager = (ViewPagerIntercept)this.screen.layoutView.findViewById(R.id.viewpager_media);
                // Keeps one page on each side of the current one alive. Turning clipChildren off
                // lets pages draw outside their own bounds.
                this.screen.viewPager.setOffscreenPageLimit(1);
                this.screen.viewPager.setClipChildren(false);
                this.screen.loadSplashAd();
            } else {
                // No ad to show, so the splash goes straight to starting the background service.
                this.screen.launchBackgroundService(true);
            }
        }

    }
}
