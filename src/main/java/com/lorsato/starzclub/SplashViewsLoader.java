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
                this.screen.adView = LayoutInflater.from(this.screen).inflate(R.layout.activity_splashad_screen, (ViewGroup)null);
                this.screen.pageIndicator = (CirclePageIndicator)this.screen.adView.findViewById(R.id.circlePageIndicator);
                this.screen.stopSkipLayout = (RelativeLayout)this.screen.adView.findViewById(R.id.rlay_stop_skip);
                this.screen.stopSkipLayout.setOnClickListener(this.screen);
                this.screen.actionImage = (ImageView)this.screen.adView.findViewById(R.id.img_Action);
                this.screen.actionImage.setOnClickListener(this.screen);
                this.screen.actionImage.animate().setDuration(570L);
                this.screen.shareImage = (ImageView)this.screen.adView.findViewById(R.id.img_Share);
                this.screen.shareImage.setOnClickListener(this.screen);
                this.screen.shareImage.animate().setDuration(570L);
                this.screen.bookingImage = (ImageView)this.screen.adView.findViewById(R.id.img_bookingticket);
                this.screen.bookingImage.setOnClickListener(this.screen);
                this.screen.bookingImage.animate().setDuration(570L);
                this.screen.locationImage = (ImageView)this.screen.adView.findViewById(R.id.img_Location);
                this.screen.locationImage.setOnClickListener(this.screen);
                this.screen.locationImage.animate().setDuration(570L);
                this.screen.progressBar = (ProgressBar)this.screen.adView.findViewById(R.id.progress_autoskip);
                this.screen.skipText = (TextView)this.screen.adView.findViewById(R.id.txt_stop_skip);
                this.screen.skipText.setTypeface(FontUtils.loadTypeface(this.screen.getResources(), "Roboto_Regular.ttf"));
                this.screen.progressBar.setMax(5);
                this.screen.viewPager = (ViewPagerIntercept)this.screen.adView.findViewById(R.id.viewpager_media);
                this.screen.viewPager.setOffscreenPageLimit(1);
                this.screen.viewPager.setClipChildren(false);
                this.screen.loadPages();
            } else {
                SplashScreen.finishSplash(this.screen, true);
            }
        }

    }
}
