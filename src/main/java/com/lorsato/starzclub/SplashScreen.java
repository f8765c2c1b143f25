/*
 * Runs the launch screen: it shows a stored splash offer image or a bundled background, may show a
 * pageable splash ad with a stop/skip control and contact icons, then moves on to the next screen.
 * onCreate reads the launch intent's action to flag a push or tab notification launch and loads
 * the splash view. If the stored registration version matches the app version, it posts a delayed
 * runnable; otherwise it starts device registration. The splash offer, splash ad and notification
 * ad are read from serialized files and flagged in shared preferences, and expired or unreadable
 * entries are removed from preferences, the Volley cache and storage. Clicks on the ad's icons run
 * phone, email, website, share and location actions, and openNextScreen finishes this activity
 * after starting the next one.
 */
package com.lorsato.starzclub;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingletonFilesDir;
import com.google.android.gms.analytics.HitBuilders;
import com.lorsato.club.analytics.AnalyticsHelper;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Ad;
import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Offer;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Store;
import com.lorsato.club.receiver.BackgroundReceiver;
import com.lorsato.club.service.BackgroundService;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.DialogCallback;
import com.lorsato.club.utility.FileObjectStore;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.club.utility.ViewPagerIntercept;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashScreen extends Activity implements View.OnClickListener, DialogCallback {

    /**
     * Opened in onCreate under "ClubSharedpreferences" before anything else runs; every flag read
     * or cleared by the methods below goes through it.
     */
    SharedPreferences preferences = null;

    /**
     * Read by loadSplashAd, shareAd and onClick. loadSplashAd calls setAdapter on it without a
     * null check, so a null value there lands in that method's catch block and the flow moves on
     * to openNextScreen.
     */
    ViewPagerIntercept viewPager = null;
    /**
     * Filled from "splashad.ser" by loadSplashAd; while it is null, the icon, share and location
     * click handlers do nothing.
     */
    Ad splashAd = null;
    CirclePageIndicator pageIndicator = null;
    /**
     * Its text and tag switch between the stop and skip strings. onClick compares the tag, not the
     * text, to decide which state is showing.
     */
    TextView skipButton = null;
    RelativeLayout stopSkipLayout = null;

    ImageView leftIcon = null;
    ImageView centerIcon = null;
    ImageView rightIcon = null;
    ImageView actionButton = null;
    ProgressBar progressBar = null;

    private boolean fromPushNotification = false;
    private boolean fromTabNotification = false;

    private NetworkImageView splashImage = null;

    /**
     * loadSplashAd switches the content view to this only when it is non-null; otherwise the ad is
     * set up but the flow still ends in openNextScreen.
     */
    View layoutView = null;

    /**
     * Non-null while a registration task exists. startRegistration does nothing while it is set,
     * and cancelRegistration clears it so a later call could start a new task.
     */
    RegisterDeviceTask registerTask = null;

    /**
     * True while the three icons are fanned out around the action button; each click on the action
     * button flips it.
     */
    private boolean expanded = false;
    /**
     * One shared handler, so the same dismissRunnable can be posted when the icons collapse and
     * removed when they expand again.
     */
    private Handler handler = new Handler();
    private Runnable dismissRunnable = new SplashRunnable(SplashScreen.this);

    /**
     * Builds a new runnable on each call and passes on whether a splash ad is flagged; onCreate
     * posts it after the splash delay.
     */
    private Runnable createDelayedRunnable(boolean hasSplashAd) {
        return new SplashViewsLoader(SplashScreen.this, hasSplashAd);
    }

    // Returns the cache key of the pager's media, depending on its media type
    private synchronized String getPagerText(Pager pager) {
        // Media types 1 and 5 are keyed by the media URL and types 2 to 4 by the thumbnail URL; a
        // null pager or any other type gives null. removeCachedPager uses the same mapping, so the
        // two must change together.
        if (pager != null) {
            if (pager.getMediaType() == 1 || pager.getMediaType() == 5) {
                return pager.getMediaUrl();
            } else if (pager.getMediaType() == 2 || pager.getMediaType() == 3 || pager.getMediaType() == 4) {
                return pager.getThumbnailUrl();
            }
        }
        return null;
    }

    /**
     * Sets the layout and tries to show the stored splash offer. It returns early only when
     * loadSplashImage reports success. Every other path ends in setDefaultBackground: the flag is
     * off, storage is unavailable, the offer has expired or has no loadable image, or an exception
     * is thrown. If the file reads back null, stale state is reset and the background service is
     * started first.
     */
    private synchronized void loadSplashView() {
        setContentView(R.layout.activity_splash_screen);
        splashImage = (NetworkImageView) findViewById(R.id.img_splashscreen);
        if (preferences.getBoolean("sp_hassplash", false)) {
            try {
                if (AppUtils.isStorageAvailable()) {
                    Offer splashOffer = (Offer) new FileObjectStore().readObject(AppUtils.getStoredFile(this, "splash.ser"));
                    if (splashOffer != null) {
                        boolean splashLoaded = false;
                        if (!TextUtils.isEmpty(splashOffer.getExpiryDate())) {
                            // Not expired means the expiry, parsed with the yyyy-MM-dd'T'HH:mm:ss
                            // pattern, is after the current time. An expired offer has its flag,
                            // cached image and file removed, and the default background is shown.
                            boolean notExpired = DateHelper.isAfter(DateHelper.parseDate("yyyy-MM-dd'T'HH:mm:ss", splashOffer.getExpiryDate()), DateHelper.getCurrentDate());
                            if (notExpired) {
                                splashLoaded = loadSplashImage(splashOffer);
                                if (splashLoaded) {
                                    return;
                                }
                            } else {
                                clearSplashCache(splashOffer);
                            }
                        } else {
                            // An empty expiry date is treated as never expiring, so the image is
                            // tried right away.
                            splashLoaded = loadSplashImage(splashOffer);
                            if (splashLoaded) {
                                return;
                            }
                        }
                    } else {
                        clearStaleCache();
                        launchBackgroundService(false);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        setDefaultBackground();
    }

    /**
     * Dialog callback. It closes the activity only when the dialog reports a close on dismiss and
     * the activity isn't already finishing. The connectivity dialog in startRegistration passes
     * this activity as its callback.
     */
    @Override
    public void onDismissed(boolean nclickclose, Object clazz) {
        if (!isFinishing()) {
            if (nclickclose) {
                finish();
            }
        }
    }

    /**
     * Positive button: it finishes the activity only when the dialog asks to exit and the activity
     * isn't already finishing.
     */
    @Override
    public void onPositive(boolean exit, Object clazz) {
        if (!isFinishing()) {
            if (exit) {
                finish();
            }
        }
    }

    /**
     * The negative button has no effect on this screen.
     */
    @Override
    public void onNegative(Object clazz) {
    }

    /**
     * Posts a progress runnable one second later on a new Handler bound to the calling thread's
     * looper. loadSplashAd starts it at 1, and showStopState resumes it from the bar's current
     * progress.
     */
    final synchronized void startProgress(final int progress) {
        new Handler().postDelayed(new SplashProgressTask(SplashScreen.this, progress), 1000);
    }

    /**
     * Sets the interpolator on the action button and all three icons and queues alpha changes on
     * the icons. onClick then chains the x/y moves on the same animators. Collapsing passes 0.0
     * and 0.5 with an anticipate curve; expanding passes 1.0 and 0.5 with an overshoot curve.
     */
    private synchronized void animateIcons(TimeInterpolator interpolator, float alpha, float animateBy) {

        this.actionButton.animate().setInterpolator(interpolator);

        this.leftIcon.animate().setInterpolator(interpolator);
        this.leftIcon.animate().alpha(alpha);
        this.leftIcon.animate().alphaBy(animateBy);

        this.centerIcon.animate().setInterpolator(interpolator);
        this.centerIcon.animate().alpha(alpha);
        this.centerIcon.animate().alphaBy(animateBy);

        this.rightIcon.animate().setInterpolator(interpolator);
        this.rightIcon.animate().alpha(alpha);
        this.rightIcon.animate().alphaBy(animateBy);
    }

    /**
     * Clears the notification ad flag and resets its id to "0". It then evicts each pager's cached
     * media through removeCachedPager and deletes "notificationad.ser". commit writes
     * synchronously, so the flag is cleared before the cache and file work. Any exception is
     * printed and swallowed, which can leave the later steps undone.
     */
    private synchronized void clearNotificationAd(Store notificationAdStore) {
        try {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sp_hasnotificationad", false);
            editor.putString("sp_notificationadid", "0");
            editor.commit();

            if (notificationAdStore != null) {
                if (notificationAdStore.getPagers() != null) {
                    RequestQueue requestQueue = VolleySingletonFilesDir.getInstance(this).getRequestQueue();
                    for (int i = 0; i < notificationAdStore.getPagers().size(); i++) {
                        removeCachedPager((Pager) notificationAdStore.getPagers().get(i), requestQueue);
                    }
                }
            }

            if (AppUtils.isStorageAvailable()) {
                AppUtils.deleteStoredFile(this, "notificationad.ser");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the action picked from the contact list. Type 1 calls the ad's phone. Type 2 composes
     * an email with the subject "Regarding " plus the title and the body "Hi,". Type 3 opens the
     * website in a chooser, but only when it is non-empty. Each type logs its analytics event
     * first; other types, a null message or a null ad do nothing.
     */
    void handleAdAction(Message2 messenger) {

        if (messenger != null) {

            Ad clubAd = (Ad) messenger.getAd();

            if (clubAd != null) {

                switch (messenger.getActionType()) {

                    case 1: {

                        AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Phone").setLabel("Splash Click").build());

                        AppUtils.callPhone(this, clubAd.getPhone());
                        break;
                    }
                    case 2: {

                        AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Email").setLabel("Splash Click").build());

                        String email = "" + clubAd.getEmail();
                        String subject = "Regarding " + clubAd.getTitle();
                        String text = "Hi,";

                        AppUtils.sendEmail(SplashScreen.this, email, subject, text, null);
                        break;
                    }
                    case 3: {

                        AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Website").setLabel("Splash Click").build());

                        if (!TextUtils.isEmpty(clubAd.getWebsite())) {
                            String url = "" + clubAd.getWebsite();
                            final Intent emailIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            AppUtils.startChooser(this, emailIntent, (Intent) emailIntent.clone(), "Do Action");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does for the splash ad what clearNotificationAd does for the notification ad: it resets
     * "sp_hassplashad" and the id to "0", evicts each pager's cached media and deletes
     * "splashad.ser", swallowing any exception.
     */
    private synchronized void clearSplashAd(Ad adObj) {
        try {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sp_hassplashad", false);
            editor.putString("sp_splashadid", "0");
            editor.commit();

            if (adObj != null) {
                if (adObj.getPagers() != null) {
                    RequestQueue requestQueue = VolleySingletonFilesDir.getInstance(this).getRequestQueue();
                    for (int i = 0; i < adObj.getPagers().size(); i++) {
                        removeCachedPager((Pager) adObj.getPagers().get(i), requestQueue);
                    }
                }
            }

            if (AppUtils.isStorageAvailable()) {
                AppUtils.deleteStoredFile(this, "splashad.ser");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows iconView only when at least one contact channel exists and visible is true. With
     * exactly one channel, setupActionIcons puts that channel's own icon in place. With two or
     * three, a generic contact icon is set. For example, a phone and a website give a count of 2,
     * the contact icon, and a tag list of two actions.
     */
    private final void setupIconState(Ad adObj,
                                      ImageView iconView,
                                      int iconsCount,
                                      boolean visible,
                                      boolean hasPhone,
                                      boolean hasEmail,
                                      boolean hasWebSite) {

        if (iconsCount > 0 && visible) {

            iconView.setVisibility(View.VISIBLE);
            if (iconsCount == 1) {
                setupActionIcons(adObj, iconView, true, hasPhone, hasEmail, hasWebSite);
            } else {

                iconView.setImageResource(R.drawable.ic_contact_action_selected);
                setupActionIcons(adObj, iconView, false, hasPhone, hasEmail, hasWebSite);
            }
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one Message2 for each available channel, in the order phone, email, website, with
     * action types 1 to 3 that handleAdAction switches on. The list is stored as the view's tag
     * and read back in onClick. When isSingleOption is true, updateIconsVisibility has set exactly
     * one channel flag, so exactly one image replacement happens.
     */
    private void setupActionIcons(Ad adObj,
                                  ImageView iconView,
                                  boolean isSingleOption,
                                  boolean hasPhone,
                                  boolean hasEmail,
                                  boolean hasWebSite) {

        ArrayList<Message2> iconsList = new ArrayList<Message2>();
        if (hasPhone) {
            Message2 iconItem = new Message2();
            iconItem.setIcon(R.drawable.ic_phonecall_normal);
            iconItem.setLabel("Phone");
            iconItem.setActionType(1);
            iconItem.setAd(adObj);
            iconsList.add(iconItem);
            if (isSingleOption) {
                iconView.setImageResource(R.drawable.ic_phonecall_selected);
            }
        }
        if (hasEmail) {
            Message2 iconItem = new Message2();
            iconItem.setIcon(R.drawable.ic_email_normal);
            iconItem.setLabel("Email");
            iconItem.setActionType(2);
            iconItem.setAd(adObj);
            iconsList.add(iconItem);
            if (isSingleOption) {
                iconView.setImageResource(R.drawable.ic_email_selected);
            }
        }

        if (hasWebSite) {
            Message2 iconItem = new Message2();
            iconItem.setIcon(R.drawable.ic_url_normal);
            iconItem.setLabel("Website");
            iconItem.setActionType(3);
            iconItem.setAd(adObj);
            iconsList.add(iconItem);
            if (isSingleOption) {
                iconView.setImageResource(R.drawable.ic_url_selected);
            }
        }
        iconView.setOnClickListener(this);
        iconView.setTag(iconsList);
    }

    /**
     * Clears the splash flag, evicts the offer's image URL from the Volley cache when it is
     * non-empty, and deletes "splash.ser". clearStaleCache passes null, so only the flag and the
     * file are cleared. There is no try/catch here, so exceptions go to the caller.
     */
    private void clearSplashCache(Offer splashOffer) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("sp_hassplash", false);
        editor.commit();

        if (splashOffer != null) {
            RequestQueue requestQueue = VolleySingletonFilesDir.getInstance(this).getRequestQueue();
            if (!TextUtils.isEmpty(splashOffer.getImageUrl())) {
                requestQueue.getCache().remove(splashOffer.getImageUrl());
            }
        }

        if (AppUtils.isStorageAvailable()) {
            AppUtils.deleteStoredFile(this, "splash.ser");
        }
    }

    /**
     * Returns true only when an eviction was issued for a known media type; a null pager, a null
     * queue or any other type leaves the cache untouched.
     */
    private synchronized boolean removeCachedPager(Pager pager, RequestQueue requestQueue) {

        boolean removed = false;
        if (pager != null && requestQueue != null) {
            if (pager.getMediaType() == 1 || pager.getMediaType() == 5) {
                requestQueue.getCache().remove(pager.getMediaUrl());
                removed = true;
            } else if (pager.getMediaType() == 2 || pager.getMediaType() == 3 || pager.getMediaType() == 4) {
                requestQueue.getCache().remove(pager.getThumbnailUrl());
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Builds the share body. The title comes after a leading newline, then each non-empty field
     * follows after a blank line, with labels on location, email, phone and website. A map query
     * line is added when both coordinates are set. For example, title "Shop" and phone "123" give
     * "\nShop\n\nPhoneNo : 123".
     */
    private String buildShareText(Ad adObj) {
        String shareText = "";
        if (!TextUtils.isEmpty(adObj.getTitle())) {
            shareText = shareText + "" + "\n"
                    + adObj.getTitle();
        }
        if (!TextUtils.isEmpty(adObj.getDescription())) {
            shareText = shareText + "\n\n"
                    + adObj.getDescription();
        }
        if (!TextUtils.isEmpty(adObj.getDetails())) {
            shareText = shareText + "\n\n"
                    + adObj.getDetails();
        }
        if (!TextUtils.isEmpty(adObj.getLocation())) {
            shareText = shareText + "\n\n" + "Location : "
                    + adObj.getLocation();
        }
        // -1 marks a missing coordinate, and the map line needs both coordinates set; openLocation
        // and updateIconsVisibility use the same test.
        if (adObj.getLatitude() != -1 && adObj.getLongitude() != -1) {
            shareText = shareText + String.format("\n\nhttp://maps.google.com/?q=%s,%s",
                    adObj.getLatitude(),
                    adObj.getLongitude());
        }

        if (!TextUtils.isEmpty(adObj.getEmail())) {
            shareText = shareText + "\n\n"
                    + "EmailId : " + adObj.getEmail();
        }

        if (!TextUtils.isEmpty(adObj.getPhone())) {
            shareText = shareText + "\n\n"
                    + "PhoneNo : " + adObj.getPhone();
        }

        if (!TextUtils.isEmpty(adObj.getWebsite())) {
            shareText = shareText + "\n\n"
                    + "WebSite : " + adObj.getWebsite();
        }
        return shareText;
    }

    private synchronized void setDefaultBackground() {
        // Sets the bundled splash drawable as the background of the network image view, not as its
        // image, so it is the fallback whenever no offer image was requested.
        splashImage.setBackgroundResource(R.drawable.img_splashscreen);
    }

    /**
     * Counts phone, email and website to size the contact icon. The left icon follows visible, and
     * the right (location) icon also needs both coordinates. The action button is shown when any
     * channel or a location exists. Otherwise the button is hidden and the left icon is forced
     * visible even when visible is false. It does nothing when splashAd is null.
     */
    void updateIconsVisibility(final boolean visible) {

        if (splashAd != null) {

            boolean hasPhone = false;
            boolean hasEmail = false;
            boolean hasWebSite = false;
            int iconsCount = 0;

            if (!TextUtils.isEmpty(splashAd.getPhone())) {
                iconsCount++;
                hasPhone = true;
            }
            if (!TextUtils.isEmpty(splashAd.getEmail())) {
                iconsCount++;
                hasEmail = true;
            }
            if (!TextUtils.isEmpty(splashAd.getWebsite())) {
                iconsCount++;
                hasWebSite = true;
            }

            if (visible) {
                leftIcon.setVisibility(View.VISIBLE);
            } else {
                leftIcon.setVisibility(View.INVISIBLE);
            }

            if (splashAd.getLatitude() != -1 && splashAd.getLongitude() != -1 && visible) {
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.INVISIBLE);
            }

            setupIconState(splashAd,
                    centerIcon,
                    iconsCount,
                    visible,
                    hasPhone,
                    hasEmail,
                    hasWebSite);

            if (iconsCount > 0 || (splashAd.getLatitude() != -1 && splashAd.getLongitude() != -1)) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
                leftIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the image through Volley's ImageLoader when its URL is already in the disk cache
     * or, failing that, when the network is available. It returns false for an empty URL or when
     * neither holds, so the caller shows the default background. True means only that the request
     * was made, not that the image arrived.
     */
    private synchronized boolean loadSplashImage(Offer splashOffer) {
        if (!TextUtils.isEmpty(splashOffer.getImageUrl())) {
            if (VolleySingletonFilesDir.getInstance(this).getDiskBasedCache().getFileForKey(splashOffer.getImageUrl()).exists()) {
                splashImage.setImageUrl(splashOffer.getImageUrl(),
                        VolleySingletonFilesDir.getInstance(this).getImageLoader());
                return true;
            } else {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    splashImage.setImageUrl(splashOffer.getImageUrl(),
                            VolleySingletonFilesDir.getInstance(this).getImageLoader());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the stored splash ad only if it keeps at least one usable page, layoutView is set and
     * the ad hasn't expired; it then starts progress and returns. Every other path, including
     * exceptions, ends in openNextScreen. An expired ad is cleared first, and a file that reads
     * back null triggers clearStaleCache and a service launch.
     */
    final synchronized void loadSplashAd() {
        try {

            if (AppUtils.isStorageAvailable()) {

                splashAd = (Ad) new FileObjectStore().readObject(AppUtils.getStoredFile(this, "splashad.ser"));

                if (splashAd != null) {


                    if (splashAd.getPagers() != null && splashAd.getPagers().size() > 0) {
                        DiskBasedCache diskBasedCache = VolleySingletonFilesDir.getInstance(this).getDiskBasedCache();
                        boolean isOnline = AppUtils.isNetworkAvailable(getApplicationContext());
                        if (!isOnline) {
                            // Offline: keep only the pages whose media is already cached
                            ArrayList<Pager> cachedPagers = new ArrayList<Pager>();
                            Iterator<Pager> pagersIterator = splashAd.getPagers().iterator();
                            while (pagersIterator.hasNext()) {
                                Pager pagerItem = pagersIterator.next();
                                if (diskBasedCache.getFileForKey(getPagerText(pagerItem)).exists()) {
                                    cachedPagers.add(pagerItem);
                                }
                            }
                            // Replacing the list means the adapter, the page indicator and sharing
                            // see only the cached pages; if none remain, the size check below
                            // skips the ad.
                            splashAd.setPagers(cachedPagers);
                        }


                        if (splashAd.getPagers().size() > 0) {

                            // Icons start hidden; the action button fans them out later through
                            // onClick.
                            updateIconsVisibility(false);

                            final MediaPagerAdapter adapter = new MediaPagerAdapter(SplashScreen.this,
                                    VolleySingletonFilesDir.getInstance(this).getImageLoader(),
                                    VolleySingletonFilesDir.getInstance(this).getRequestQueue(),
                                    3,
                                    LayoutInflater.from(this),
                                    splashAd.getPagers());

                            viewPager.setAdapter(adapter);
                            // The page indicator is attached only when there are two or more
                            // pages.
                            if (splashAd.getPagers().size() > 1) {
                                pageIndicator.setViewPager(viewPager);
                            }
                            viewPager.setCurrentItem(0, false);
                            viewPager.setOnPageChangeListener(new SplashPageChangeListener(SplashScreen.this));

                            if (layoutView != null) {

                                if (TextUtils.isEmpty(splashAd.getExpiryDate())) {
                                    // An empty expiry date means the ad never expires; with either
                                    // kind of valid date, the layout is shown and progress starts
                                    // at 1.
                                    setContentView(layoutView);
                                    startProgress(1);
                                    return;
                                } else {
                                    boolean notExpired = DateHelper.isAfter(DateHelper.parseDate("yyyy-MM-dd'T'HH:mm:ss",
                                            splashAd.getExpiryDate()), DateHelper.getCurrentDate());

                                    if (notExpired) {
                                        setContentView(layoutView);
                                        startProgress(1);
                                        return;
                                    } else {
                                        clearSplashAd(splashAd);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    clearStaleCache();
                    launchBackgroundService(false);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        openNextScreen();
    }

    /**
     * Works only when both coordinates are set. It opens a geo URI through a chooser, using the
     * title and location from buildLocationLabel as the label.
     */
    private void openLocation(Ad clubAd) {
        if (clubAd.getLatitude() != -1 && clubAd.getLongitude() != -1) {
            String latlong = clubAd.getLatitude() + "," + clubAd.getLongitude();
            // The label goes in parentheses after the coordinates. For example, 12.5, 77.6 with
            // title "Shop" and location "Main St" gives geo:0,0?q=12.5,77.6(Shop%0AMain%20St).
            final Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("geo:0,0?q=%s(%s)", latlong, Uri.encode("" + buildLocationLabel(clubAd)))));
            AppUtils.startChooser(this, locationIntent, (Intent) locationIntent.clone(), "Do Action");
        }
    }

    /**
     * Broadcasts to BackgroundReceiver only when no BackgroundService is found running by class
     * name. The skip button passes true to move on; the cleanup paths pass false.
     */
    synchronized void launchBackgroundService(boolean openNext) {
        if (!AppUtils.isServiceRunning(getApplicationContext(), BackgroundService.class
                .getName())) {
            sendBroadcast(new Intent(this, BackgroundReceiver.class));
        }
        if (openNext) {
            openNextScreen();
        }
    }

    /**
     * Returns the title plus a newline, then the location; either part may be missing. For
     * example, only the location "Main St" gives "Main St".
     */
    private String buildLocationLabel(Ad adObj) {
        String shareText = "";
        if (!TextUtils.isEmpty(adObj.getTitle())) {
            shareText = shareText + ""
                    + adObj.getTitle() + "\n";
        }
        if (!TextUtils.isEmpty(adObj.getLocation())) {
            shareText = shareText
                    + adObj.getLocation();
        }
        return shareText;
    }

    /**
     * A push launch goes to NotificationDetailScreen with action "PushNotification", and a tab
     * launch goes to HomeScreen with "TabNotification". Both copy the launch intent's extras; any
     * other launch opens HomeScreen plainly. onCreate sets at most one flag. Each branch finishes
     * after starting, so Back doesn't return here.
     */
    final void openNextScreen() {

        if (fromPushNotification) {
            Intent detailsIntent = new Intent(SplashScreen.this,
                    NotificationDetailScreen.class);
            detailsIntent.setAction("PushNotification");
            detailsIntent.putExtras(getIntent());
            startActivity(detailsIntent);
            finish();
        } else if (fromTabNotification) {
            Intent notificationIntent = new Intent(SplashScreen.this,
                    HomeScreen.class);
            notificationIntent.setAction("TabNotification");
            notificationIntent.putExtras(getIntent());
            startActivity(notificationIntent);
            finish();
        } else {
            startActivity(new Intent(SplashScreen.this, HomeScreen.class));
            finish();
        }
    }

    // Resets the stored splash, splash ad and notification ad state when their saved files cannot be read
    private synchronized void clearStaleCache() {
        Offer splashOffer = (Offer) new FileObjectStore().readObject(AppUtils.getStoredFile(this, "splash.ser"));
        // Each reset runs only when its file reads back null, and readable files are kept. Because
        // the reset methods then receive null, only flags and files are cleared, with no cache
        // evictions.
        if (splashOffer == null) {
            clearSplashCache(splashOffer);
        }
        Ad splashAd = (Ad) new FileObjectStore().readObject(AppUtils.getStoredFile(this, "splashad.ser"));
        if (splashAd == null) {
            clearSplashAd(splashAd);
        }
        Store notificationAd = (Store) new FileObjectStore().readObject(AppUtils.getStoredFile(this, "notificationad.ser"));
        if (notificationAd == null) {
            clearNotificationAd(notificationAd);
        }
    }

    /**
     * Online with no task: it resets stale state, makes sure the service runs, and starts
     * RegisterDeviceTask. On API 11 and up it uses the thread-pool executor, since plain execute
     * runs tasks serially there. Offline: it shows a connectivity dialog whose callbacks may
     * finish the activity. With a task already present, nothing happens.
     */
    private synchronized void startRegistration() {
        if (registerTask == null
                && AppUtils.isNetworkAvailable(SplashScreen.this)) {
            clearStaleCache();
            launchBackgroundService(false);
            registerTask = new RegisterDeviceTask(this);
            if (Build.VERSION.SDK_INT >= 11) {
                registerTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        "RegisterDevice");
            } else {
                registerTask.execute("RegisterDevice");
            }
        } else if (registerTask == null
                && !AppUtils.isNetworkAvailable(SplashScreen.this)) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setup(R.drawable.ic_error,
                    "Connectivity issue.",
                    "Internet connectivity not available,\nPlease turn on!",
                    true,
                    "OK",
                    false,
                    "Cancel",
                    true,
                    null,
                    SplashScreen.this);
            messageDialog.show();
        }
    }

    /**
     * cancel(true) may interrupt the running task. The field is cleared only when the task wasn't
     * already cancelled.
     */
    private synchronized void cancelRegistration() {
        if (registerTask != null
                && !registerTask.isCancelled()) {
            registerTask.cancel(true);
            registerTask = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.trackScreen("Splash Screen");

        // Must come before loadSplashView, which reads and may clear the splash flags.
        preferences = getSharedPreferences("ClubSharedpreferences", MODE_PRIVATE);

        fromPushNotification = false;
        fromTabNotification = false;
        try {
            String action = getIntent().getAction();
            if (!TextUtils.isEmpty(action)) {
                // The actions are matched by prefix, so any action that starts with these names
                // sets the flag.
                if (action.startsWith("PushNotification")) {
                    fromPushNotification = true;
                    Log.e("Club", "FROM PUSHNOTIFICATION");
                } else if (action.startsWith("TabNotification")) {
                    fromTabNotification = true;
                    Log.e("Club", "FROM TAB NOTIFICATION");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loadSplashView();


        // A matching stored app version means the device is already registered for this version.
        // The delay is read after loadSplashView, which may have cleared "sp_hassplash" for an
        // expired offer, so an expired offer gets 1000 ms instead of 2000.
        if (preferences.getString("sp_device_register_appversion", "")
                .equals(AppUtils
                        .getAppVersion(SplashScreen.this
                                .getApplicationContext()))) {

            boolean hasSplashAd = preferences.getBoolean("sp_hassplashad", false);

            if (preferences.getBoolean("sp_hassplash", false)) {

                new Handler().postDelayed(createDelayedRunnable(hasSplashAd), 2000);

            } else {

                new Handler().postDelayed(createDelayedRunnable(hasSplashAd), 1000);

            }

        } else {
            startRegistration();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending registration task so it doesn't outlive the activity.
        cancelRegistration();
    }

    /**
     * The stop state shown while the ad runs: the button offers stop, the progress bar is visible,
     * and progress resumes from the bar's current value. The tag is set to the same string as the
     * text so onClick can compare it.
     */
    private synchronized void showStopState() {

        skipButton.setText(getResources().getString(R.string.stoptext));
        skipButton.setTag(getResources().getString(R.string.stoptext));
        skipButton.setTextColor(getResources().getColor(R.color.black));
        stopSkipLayout.setBackgroundResource(R.drawable.button_border_trans_bg_normal);

        progressBar.setVisibility(View.VISIBLE);
        startProgress(progressBar.getProgress());
    }

    /**
     * The skip state: the button offers skip and the progress bar is hidden. Every icon click
     * calls this before its own action.
     */
    private void showSkipState() {

        skipButton.setText(getResources().getString(R.string.skiptext));
        skipButton.setTag(getResources().getString(R.string.skiptext));
        skipButton.setTextColor(getResources().getColorStateList(R.drawable.button_white_and_black_text_color));
        stopSkipLayout.setBackgroundResource(R.drawable.button_border_trans_bg_selected);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the page currently shown in the pager, adding the title only when it is non-empty.
     * Exceptions, such as a page index outside the list, are printed and swallowed.
     */
    private void shareAd() {
        try {
            if (splashAd != null) {
                if (splashAd.getPagers() != null
                        && viewPager != null) {
                    if (splashAd.getPagers().size() > 0) {

                        String title = null;
                        if (!TextUtils.isEmpty(splashAd.getTitle())) {
                            title = splashAd.getTitle();
                        }
                        String shareText = buildShareText(splashAd);

                        AppUtils.shareContent(SplashScreen.this,
                                VolleySingletonFilesDir
                                        .getInstance(this)
                                        .getDiskBasedCache(),
                                title,
                                shareText,
                                (Pager) splashAd.getPagers().get(
                                        viewPager.getCurrentItem()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches by view id. On the stop/skip control, a stop tag switches to the skip state, and
     * a skip tag starts the service and opens the next screen. Each branch logs an analytics event
     * first.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.rlay_stop_skip) {
            if (skipButton.getTag().equals(getResources().getString(R.string.stoptext))) {
                showSkipState();

                AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Stop").setLabel("Splash Click").build());

            } else if (skipButton.getTag().equals(getResources().getString(R.string.skiptext))) {

                AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Skip").setLabel("Splash Click").build());

                launchBackgroundService(true);
            }
        } else if (view.getId() == R.id.img_Action) {

            AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Info").setLabel("Splash Click").build());

            showSkipState();
            if (splashAd != null) {
                // Collapse fades the icons back onto the action button, posts dismissRunnable
                // after 570 ms, and returns to the stop state. Expand cancels any pending dismiss
                // and fans the icons out by twice the button width. With width 48 at (300,900),
                // left goes to (300,804), center to (204,804) and right to (204,900).
                if (expanded) {
                    expanded = false;
                    animateIcons(new AnticipateInterpolator(), 0.0f, 0.5f);
                    leftIcon.animate().x(actionButton.getX()).y(actionButton.getY());
                    centerIcon.animate().x(actionButton.getX()).y(actionButton.getY());
                    rightIcon.animate().x(actionButton.getX()).y(actionButton.getY());

                    handler.postDelayed(dismissRunnable, 570);
                    showStopState();
                } else {
                    expanded = true;
                    handler.removeCallbacks(dismissRunnable);
                    updateIconsVisibility(expanded);
                    animateIcons(new OvershootInterpolator(), 1.0f, 0.5f);
                    leftIcon.animate().x(actionButton.getX()).y(actionButton.getY() - actionButton.getWidth() * 2);
                    centerIcon.animate().x(actionButton.getX() - actionButton.getWidth() * 2).y(actionButton.getY() - actionButton.getWidth() * 2);
                    rightIcon.animate().x(actionButton.getX() - actionButton.getWidth() * 2).y(actionButton.getY());
                }
            }
        } else if (view.getId() == R.id.img_Share) {

            AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Share").setLabel("Splash Click").build());

            showSkipState();
            if (splashAd != null) {
                shareAd();
            }
        } else if (view.getId() == R.id.img_bookingticket) {

            AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Booking").setLabel("Splash Click").build());

            showSkipState();
            if (splashAd != null) {
                // The tag is the action list set by setupActionIcons. A single action runs
                // directly; two or more open a styled chooser dialog built on SplashItemAdapter.
                ArrayList<Message2> iconActions = (ArrayList<Message2>) view.getTag();
                if (iconActions != null) {
                    final SplashItemAdapter adapter = new SplashItemAdapter(SplashScreen.this, SplashScreen.this, iconActions);
                    if (iconActions.size() > 0 && iconActions.size() == 1) {
                        handleAdAction(iconActions.get(0));
                    } else {
                        new AlertDialog.Builder(SplashScreen.this).setTitle(FontUtils.buildStyledText(SplashScreen.this, "Select Option", "Roboto_Medium.ttf")).setAdapter(adapter, new SplashChoiceListener(SplashScreen.this, iconActions)).show();
                    }
                }
            }
        } else if (view.getId() == R.id.img_Location) {

            AnalyticsHelper.sendEvent(new HitBuilders.EventBuilder("Splash Ad", "Splash Location").setLabel("Splash Click").build());

            showSkipState();
            if (splashAd != null) {
                openLocation(splashAd);
            }
        }
    }
}
