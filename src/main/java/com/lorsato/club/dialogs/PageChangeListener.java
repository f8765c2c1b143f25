/*
 * Pager listener for NotificationDetailFragment that mirrors the selected page onto pageIndicator
 * when the notification ad has more than one page; the scroll callbacks do nothing.
 */
package com.lorsato.club.dialogs;

import android.support.v4.view.ViewPager;
import android.util.Log;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final NotificationDetailFragment host;

    PageChangeListener(NotificationDetailFragment notificationDetailFragment) {
        host = notificationDetailFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // keep the indicator in sync when the ad has more than one page
        if (host.notificationAd != null && host.notificationAd.getPages().size() > 1) {
            host.pageIndicator.setCurrentItem(position);
        }
        // Logged at error level for every selected page, even on single-page ads.
        Log.e("Club", "Page Selected " + position);
    }
}
