/*
 * Shows one notification in full: its title, text, date, a calendar background chosen by category,
 * and its first media image. It also shows a separately stored notification ad, read from a
 * serialized file, with a media pager and an action button that fans out share, contact and
 * location buttons. Arguments give a list and a position; onCreateView picks the item and calls
 * populateViews, which marks the item read and calls loadNotificationAd. loadNotificationAd then
 * goes to showMedia or clearAd, depending on a shared-preferences flag and the ad's expiry date. A
 * local "com.action.NewAd" broadcast reloads the ad; the receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package com.lorsato.club.dialogs;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.android.volley.toolbox.VolleySingletonFilesDir;
import com.google.android.gms.analytics.HitBuilders;
import com.lorsato.club.analytics.AnalyticsHelper;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Inventory;
import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Store;
import com.lorsato.club.receiver.BackgroundReceiver;
import com.lorsato.club.service.BackgroundService;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.FileObjectStore;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * One OnClickListener serves the notification row and all four ad buttons; onClick tells them
 * apart by view ID.
 */
public class NotificationDetailFragment extends Fragment implements OnClickListener {

	/**
	 * Set in onCreate, which runs before onCreateView, so loadNotificationAd and clearAd can use
	 * it from populateViews.
	 */
	private SharedPreferences sharedPrefs = null;
	private RelativeLayout notificationRow = null;
	private NetworkImageView adImage = null;
	/**
	 * The whole serializable list from the arguments; only the element at "extra_Position" is
	 * displayed.
	 */
	private ArrayList dataList = new ArrayList();
	private Inventory selectedItem = null;
	/**
	 * First media of the shown notification, kept for the row click; stays null when the
	 * notification has no media.
	 */
	private Pager firstMedia = null;
	private LinearLayout calendarLayout = null;
	private TextView titleView = null;
	private TextView dayView = null;
	private TextView monthView = null;
	private TextView textView = null;
	private ViewPagerIntercept mediaPager = null;
	/**
	 * Bound to the pager only when the ad has more than one media item.
	 */
	CirclePageIndicator pageIndicator = null;
	private RelativeLayout adContainer = null;
	/**
	 * Ad read from "notificationad.ser"; null until a read succeeds, and every ad button handler
	 * checks it before acting.
	 */
	Store notificationAd = null;
	
	private ImageView shareButton=null;
	private ImageView bookingButton=null;
	private ImageView locationButton=null;
	private ImageView actionButton=null;
	
	/**
	 * True while the share, contact and location buttons are fanned out around the action button;
	 * onClick toggles it.
	 */
	private boolean expanded = false;

	/**
	 * The bundle is expected to hold "extra_Data", a serializable list of Inventory items, and
	 * "extra_Position", an index into it; onCreateView reads both.
	 */
	public static NotificationDetailFragment newInstance(Bundle args){
		NotificationDetailFragment fragment = new NotificationDetailFragment();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Chooses the disk cache key for a media item: types 1 and 5 use the full URL, and types 2 to
	 * 4 use the thumbnail URL. Any other type, or a null item, gives null. For example, a type 3
	 * item keys by its thumbnail URL. removeCachedMedia uses the same rule.
	 */
	private synchronized String getMediaKey(Pager media) {
        String key = null;
        if (media != null){
            if (media.getType() == 1 || media.getType() == 5) {
                key = media.getUrl();
            } else if (media.getType() == 2 || media.getType() == 3 || media.getType() == 4) {
                key = media.getThumbnailUrl();
            }
        }
        return key;
    }
	
	/**
	 * Builds the share text from the ad's non-empty fields in a fixed order. The title gets one
	 * leading newline and every later field gets a blank line before it, so any non-empty result
	 * starts with a newline. With title "Club" and phone "123" only, the result is
	 * "\nClub\n\nPhoneNo : 123". With no fields the result is "".
	 */
	private String buildShareText(Store adItem) {
        String text = "";
        if (!TextUtils.isEmpty(adItem.getTitle())) {
            text += "\n" + adItem.getTitle();
        }
        if (!TextUtils.isEmpty(adItem.getDescription())) {
            text += "\n\n" + adItem.getDescription();
        }
        if (!TextUtils.isEmpty(adItem.getDetails())) {
            text += "\n\n" + adItem.getDetails();
        }
        if (!TextUtils.isEmpty(adItem.getLocation())){
            text += "\n\n" + "Location : " + adItem.getLocation();
        }
        // A latitude and longitude of -1 mean no coordinates; the maps link is added only when
        // neither is -1.
        if (adItem.getLatitude() != -1.0f && adItem.getLongitude() != -1.0f) {
            text += String.format("\n\nhttp://maps.google.com/?q=%s,%s", adItem.getLatitude(), adItem.getLongitude());
        }
        if (!TextUtils.isEmpty(adItem.getEmail())) {
            text += "\n\n" + "EmailId : " + adItem.getEmail();
        }
        if (!TextUtils.isEmpty(adItem.getPhone())) {
            text += "\n\n" + "PhoneNo : " + adItem.getPhone();
        }
        if (!TextUtils.isEmpty(adItem.getWebsite())) {
            text += "\n\n" + "WebSite : " + adItem.getWebsite();
        }

        return text;
    }
	
	/**
	 * Needs the views found in onCreateView and sharedPrefs from onCreate. Does nothing when no
	 * item was selected. It marks the item read in the app database, loads the ad, and then fills
	 * in the text, date, background and image.
	 */
	private void populateViews(){
		if(selectedItem != null){
			
			
			((ClubApp) getActivity().getApplicationContext())
						.getDatabaseHelper(getActivity().getApplicationContext()).markNotificationRead(
								((ClubApp) getActivity().getApplicationContext())
										.getDatabase(getActivity().getApplicationContext()),
										selectedItem);
			
			AppUtils.updateNotificationStatus(getActivity().getApplicationContext());
			
			
			//show notification ad
			loadNotificationAd();
			
			
			// An empty title or text leaves the view with whatever text the layout gives it.
			if (!TextUtils.isEmpty(selectedItem.getTitle())) {
				titleView.setText(selectedItem.getTitle());
			}
			if (!TextUtils.isEmpty(selectedItem.getText())) {
				textView.setText(selectedItem.getText());
			}
			// Categories 1 to 4 each get their own calendar background; any other value falls back
			// to the category 1 background.
			if (selectedItem.getCategory() == 1) {
				calendarLayout
						.setBackgroundResource(R.drawable.ic_calendar_all);
			} else if (selectedItem.getCategory() == 2) {
				calendarLayout
						.setBackgroundResource(R.drawable.ic_calendar_member);
			} else if (selectedItem.getCategory() == 3) {
				calendarLayout
						.setBackgroundResource(R.drawable.ic_calendar_public);
			} else if (selectedItem.getCategory() == 4) {
				calendarLayout
						.setBackgroundResource(R.drawable.ic_calendar_selected);
			} else {
				calendarLayout
						.setBackgroundResource(R.drawable.ic_calendar_all);
			}
			// The date must match yyyy-MM-dd'T'HH:mm:ss. The day view gets the bare day-of-month
			// number, and the month view gets the weekday, day, month name, year and 12-hour time.
			// A parse failure is only logged and leaves both views unchanged.
			if (!TextUtils.isEmpty(selectedItem.getDate())) {
				try {
					Date notificationDate = DateHelper.parseDate(
							"yyyy-MM-dd'T'HH:mm:ss", selectedItem.getDate());
					if (notificationDate != null) {
						dayView.setText(""
								+ DateHelper.getDayOfMonth(notificationDate));
						monthView.setText(""
								+ DateHelper
										.formatDate("EEE, dd MMMM yyyy, hh:mm a",
												notificationDate));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The placeholder and error images are set before any URL, so they show while loading
			// and on failure.
			adImage.setDefaultImageResId(R.drawable.ic_imageloading);
			adImage.setErrorImageResId(R.drawable.ic_imagecancel_error);
			// Only the first media item is shown. A null or empty list, or a first item with an
			// empty URL, hides both the image and the row, so the row can't be tapped.
			if (selectedItem.getMediaList() != null) {
				if (selectedItem.getMediaList().size() > 0) {
					firstMedia = (Pager) selectedItem.getMediaList()
							.get(0);
					if (!TextUtils.isEmpty(firstMedia.getUrl())) {
						Log.e("GCM", "I Have Media");
						
						// The notification image loads through the cache-dir Volley instance,
						// while the ad's media goes through the files-dir instance.
						adImage.setImageUrl(firstMedia.getUrl(),
								VolleySingletonCacheDir.getInstance(
										getActivity())
										.getImageLoader());
					} else {
						adImage.setVisibility(View.GONE);
						notificationRow.setVisibility(View.GONE);
					}
				} else {
					adImage.setVisibility(View.GONE);
					notificationRow.setVisibility(View.GONE);
				}
			} else {
				adImage.setVisibility(View.GONE);
				notificationRow.setVisibility(View.GONE);
			}
			
			
			
		}
	}
	
	/**
	 * Sets the same interpolator on the action button's animator and the three other buttons'
	 * animators, and queues alpha(from) then alphaBy(to) on each of the three. The animators run
	 * on the next frame, together with the x and y moves the caller queues right after. Their
	 * duration is the 570 ms set in onCreateView. onClick passes 1 and .5 to expand and 0 and .5
	 * to collapse.
	 */
	private synchronized void animateButtons(TimeInterpolator interpolater,float from, float to) {

        actionButton.animate().setInterpolator(interpolater);
        shareButton.animate().setInterpolator(interpolater);
        shareButton.animate().alpha(from);
        shareButton.animate().alphaBy(to);
        
        bookingButton.animate().setInterpolator(interpolater);
        bookingButton.animate().alpha(from);
        bookingButton.animate().alphaBy(to);
        
        locationButton.animate().setInterpolator(interpolater);
        locationButton.animate().alpha(from);
        locationButton.animate().alphaBy(to);

    }
	
	/**
	 * The bookingButton parameter hides the field of the same name; updateButtons passes the
	 * field. With at least one contact channel and showView true, the button is made visible. One
	 * channel gets that channel's icon from buildActionList; several get the combined contact
	 * icon. Otherwise the button is INVISIBLE, so it still takes its layout space.
	 */
	private final void setupActionButton(Store adDetailModel, ImageView bookingButton, int actionCount,
            boolean hasCall, boolean hasEmail, boolean hasUrl, boolean showView) {
        if (actionCount > 0 && showView) {

            bookingButton.setVisibility(View.VISIBLE);
            if (actionCount == 1) {
                buildActionList(adDetailModel, bookingButton, true,  hasCall,
                        hasEmail, hasUrl);
            } else {
                bookingButton.setImageResource(R.drawable.ic_contact_action_selected);
                buildActionList(adDetailModel, bookingButton, false,  hasCall,
                        hasEmail, hasUrl);
            }
        } else {
            bookingButton.setVisibility(View.INVISIBLE);
        }
    }
	
	/**
	 * Builds the option list in a fixed order: phone (type 1), email (type 2) and website (type
	 * 3). Each entry carries the ad so performAction can read its fields. The list is stored as
	 * the button's tag, where the img_bookingticket click reads it. singleAction is true only when
	 * exactly one flag is set, so exactly one icon replacement happens.
	 */
	private void buildActionList(Store adDetailModel, ImageView bookingButton, boolean singleAction,
            boolean hasCall, boolean hasEmail, boolean hasUrl) {
        ArrayList list = new ArrayList();

        if (hasCall) {
            Message2 item = new Message2();
            item.setIconResId(R.drawable.ic_phonecall_normal);
            item.setTitle("Phone");
            item.setActionType(1);
            item.setData(adDetailModel);
            list.add(item);
            if (singleAction)
                bookingButton.setImageResource(R.drawable.ic_phonecall_selected);
        }
        if (hasEmail) {
            Message2 item = new Message2();
            item.setIconResId(R.drawable.ic_email_normal);
            item.setTitle("Email");
            item.setActionType(2);
            item.setData(adDetailModel);
            list.add(item);
            if (singleAction)
                bookingButton.setImageResource(R.drawable.ic_email_selected);
        }
        if (hasUrl) {
            Message2 item = new Message2();
            item.setIconResId(R.drawable.ic_url_normal);
            item.setTitle("Website");
            item.setActionType(3);
            item.setData(adDetailModel);
            list.add(item);
            if (singleAction)
                bookingButton.setImageResource(R.drawable.ic_url_selected);
        }

        bookingButton.setOnClickListener(this);
        bookingButton.setTag(list);
    }
	
	/**
	 * Package-private so OptionClickListener can call it. It sends an analytics event and then
	 * calls, emails, or opens the website, depending on the action type. Null items, null data and
	 * unknown types do nothing.
	 */
	void performAction(Message2 item){
		if(item != null){
			Store adDetailModel = (Store)item.getData();
			 if (adDetailModel != null) {
				 switch (item.getActionType()) {
	                case 1:
	                    AnalyticsHelper
	                            .sendHit(new HitBuilders.EventBuilder(
	                                    "Notification Ad",
	                                    "Notification Phone").setLabel(
	                                    "Notification Click").build());
	                    
	                    AppUtils.makeCall(getActivity(), adDetailModel.getPhone());
	                    break;
	                case 2:
	                    AnalyticsHelper
	                            .sendHit(new HitBuilders.EventBuilder(
	                                    "Notification Ad",
	                                    "Notification Email").setLabel(
	                                    "Notification Click").build());
	                    
	                    // The email gets the subject "Regarding " plus the ad title and the body
	                    // "Hi,".
	                    AppUtils.sendEmail(getActivity(), "" + adDetailModel.getEmail(), 
	                    		"Regarding " + adDetailModel.getTitle(), "Hi,", null);
	                    break;
	                case 3:
	                    AnalyticsHelper
	                            .sendHit(new HitBuilders.EventBuilder(
	                                    "Notification Ad",
	                                    "Notification Website").setLabel(
	                                    "Notification Click").build());
	                    
	                    // The analytics hit above is sent even when the website is empty and
	                    // nothing opens.
	                    if(!TextUtils.isEmpty(adDetailModel.getWebsite())){
	                    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adDetailModel.getWebsite()
	                                .toString()));
	                    
	                    	// startChooser receives the view intent and a separate copy of it.
	                    	Intent intent2 = (Intent) intent.clone();
	                    	
	                    	AppUtils.startChooser(getActivity(), intent, intent2,
	                                "Do Action");
	                    }
	                    break;
	                
	            }
			 }
		}
	}
	
	/**
	 * Counts the ad's contact channels. show sets the visibility of share, location and contact;
	 * the main action button stays visible whenever there is any channel or coordinate pair.
	 * Example: phone and website with no coordinates and show false gives count 2; share, location
	 * and contact are invisible and the action button is visible. With no channels and no
	 * coordinates, the action button is GONE and share is forced VISIBLE whatever show is. Does
	 * nothing when no ad is loaded.
	 */
	void updateButtons(boolean show) {
        if (notificationAd != null) {
            boolean hasCall = false, hasEmail = false, hasUrl = false;
            int actionCount = 0;
            if (!TextUtils.isEmpty(notificationAd.getPhone())) {
                hasCall = true;
                actionCount++;
            }
            if (!TextUtils.isEmpty(notificationAd.getEmail())) {
                hasEmail = true;
                actionCount++;
            }
            if (!TextUtils.isEmpty(notificationAd.getWebsite())) {
                hasUrl = true;
                actionCount++;
            }
            if (show)
                shareButton.setVisibility(View.VISIBLE);
            else
                shareButton.setVisibility(View.INVISIBLE);

            // Location needs both coordinates set, and show true.
            if (notificationAd.getLatitude() != -1
                    && notificationAd.getLongitude() != -1 && show) {
                locationButton.setVisibility(View.VISIBLE);
            } else {
                locationButton.setVisibility(View.INVISIBLE);
            }

            setupActionButton(notificationAd, bookingButton, actionCount, hasCall,
                    hasEmail, hasUrl, show);

            if (actionCount > 0 || (notificationAd.getLatitude() != -1
                    && notificationAd.getLongitude() != -1)) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }
	
	/**
	 * Evicts one media item from the given queue's cache, using the same URL-or-thumbnail rule as
	 * getMediaKey. Returns true once an eviction was issued for types 1 to 5; returns false for
	 * null arguments or other types. clearAd ignores the result.
	 */
	private synchronized boolean removeCachedMedia(Pager media,
            RequestQueue requestQueue) {
        boolean cacheRemoved = false;
        if (media != null && requestQueue != null) {
            if (media.getType() == 1 || media.getType() == 5) {
                requestQueue.getCache().remove(media.getUrl());
                cacheRemoved = true;
            } else if (media.getType() == 2 || media.getType() == 3 || media.getType() == 4) {
                requestQueue.getCache().remove(media.getThumbnailUrl());
                cacheRemoved = true;
            }
        }
        return cacheRemoved;
    }
	
	/**
	 * Runs from populateViews and from every "com.action.NewAd" broadcast. With the flag set and
	 * storage available, it reads the serialized ad. An ad with no expiry, or one whose expiry is
	 * after the current date, is shown; an expired or unreadable ad is cleared. Without the flag
	 * it hides the container and, if BackgroundService isn't running, sends an explicit broadcast
	 * to BackgroundReceiver. With storage unavailable, nothing changes. Any exception, such as an
	 * unparsable expiry, is logged and neither showMedia nor clearAd runs.
	 */
	final synchronized void loadNotificationAd() {
        try {
            if (sharedPrefs.getBoolean("sp_hasnotificationad", false)) {

                if (AppUtils.isStorageAvailable()) {
                    notificationAd = (Store) new FileObjectStore()
                            .readObject(AppUtils.getFile(getActivity(), "notificationad.ser"));
                    if (notificationAd != null) {
                        if (!TextUtils.isEmpty(notificationAd.getExpiryDate())) {
                            Date expiryDate = DateHelper.parseDate(
                                    "yyyy-MM-dd'T'HH:mm:ss",
                                    notificationAd.getExpiryDate());
                            if (DateHelper.isAfter(expiryDate,
                                    DateHelper.getCurrentDate()))
                                showMedia();
                            else
                                clearAd();
                        } else
                            showMedia();
                    } else
                        clearAd();
                }

            } else {
                adContainer.setVisibility(View.GONE);
                if (!AppUtils.isServiceRunning(
                        getActivity().getApplicationContext(),
                        BackgroundService.class.getName())) {
                    getActivity().sendBroadcast(
                            new Intent(getActivity(),
                                    BackgroundReceiver.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	/***
	 * Opens the ad's location in a map app
	 */
	private void openMap(Store adItem) {
        // -1 for either coordinate means no location, and then nothing opens.
        if (adItem.getLatitude() != -1
                && adItem.getLongitude() != -1) {
            String location = adItem.getLatitude() + ","
                    + adItem.getLongitude();

            // With latitude 12.5, longitude 77.25, title "Club" and location "Hall" this gives
            // "geo:0,0?q=12.5,77.25(Club%0AHall)", the label URI-encoded. The 0,0 is ignored because the q coordinates
            // take its place.
            final String uriString = String.format("geo:0,0?q=%s(%s)", location,
                    Uri.encode("" + buildMapLabel(adItem)));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));

            // The chooser receives the intent and a separate copy of it, the same way
            // performAction opens a website.
            Intent intent2 = (Intent) intent.clone();

            AppUtils.startChooser(getActivity(), intent, intent2, "Do Action");

        }
    }
	
	/**
	 * Title plus a newline, then the location. A title alone leaves a trailing newline ("Club\n"),
	 * and both empty give "". openMap URI-encodes the result, so the newline becomes %0A.
	 */
	private String buildMapLabel(Store item){
		String label = "";
		if (!TextUtils.isEmpty(item.getTitle())) {
			label += item.getTitle()  + "\n";
		}
		if (!TextUtils.isEmpty(item.getLocation())) {
			label += item.getLocation();
		}
		return label;
	}
	
	/**
	 * Offline, it first cuts the ad's media list down to items whose file exists in the files-dir
	 * disk cache. It stores the shorter list back on the in-memory ad; this method doesn't rewrite
	 * the serialized file. If any media remain, it collapses the buttons, fills the pager and
	 * shows the container. If none remain, the container keeps its previous visibility.
	 */
	private synchronized void showMedia() {
        try {
            if (notificationAd.getMediaList() != null
                    && notificationAd.getMediaList().size() > 0) {

                DiskBasedCache fileCache = VolleySingletonFilesDir.getInstance(
                        getActivity()).getDiskBasedCache();

                // offline: keep only media that is already cached on disk
                if (!AppUtils
                        .isNetworkAvailable(getActivity().getApplicationContext())) {
                    ArrayList list = new ArrayList();
                    // The list is cast to Pager elements; any other element type throws, and the
                    // outer catch logs it.
                    for (Pager media : (ArrayList<Pager>) notificationAd.getMediaList()) {
                        if (fileCache.getFileForKey(
                                getMediaKey(media)).exists())
                            list.add(media);
                    }
                    notificationAd.setMediaList(list);
                }

                if (notificationAd.getMediaList().size() > 0) {
                    try {
                        // Called with false so the satellite buttons start hidden and only the
                        // action button shows; they appear when it is tapped.
                        updateButtons(false);

                        final MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(
                                getActivity(),
                                VolleySingletonFilesDir.getInstance(getActivity()).getImageLoader(),
                                VolleySingletonFilesDir.getInstance(getActivity()).getRequestQueue(),
                                5, LayoutInflater.from(getActivity()),
                                notificationAd.getMediaList());
                        mediaPager.setAdapter(pagerAdapter);
                        // A single page leaves the indicator unbound.
                        if (notificationAd.getMediaList().size() > 1) {
                            pageIndicator.setViewPager(mediaPager);
                        }
                        mediaPager.setCurrentItem(0, false);
                        // The listener holds the fragment weakly.
                        mediaPager.setOnPageChangeListener(new PageChangeListener(this));
                        adContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Resets the flag and the ad ID first, with a synchronous commit, so later loadNotificationAd
	 * calls take the no-ad branch even if a later step throws. It then evicts each media item from
	 * the files-dir request queue's cache, deletes the serialized file, and starts
	 * BackgroundReceiver if BackgroundService isn't running.
	 */
	private synchronized void clearAd() {
        try {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("sp_hasnotificationad", false);
            editor.putString("sp_notificationadid", "0");
            editor.commit();
            if (notificationAd != null
                    && notificationAd.getMediaList() != null) {
                RequestQueue queue = VolleySingletonFilesDir.getInstance(
                        getActivity()).getRequestQueue();
                for (int i = 0; i < notificationAd.getMediaList().size(); i++) {
                    removeCachedMedia((Pager) notificationAd.getMediaList().get(i),
                            queue);

                }
            }
            if (AppUtils.isStorageAvailable())
                AppUtils.deleteFile(getActivity(), "notificationad.ser");

            if (!AppUtils.isServiceRunning(
                    getActivity().getApplicationContext(),
                    BackgroundService.class.getName())) {
                getActivity().sendBroadcast(
                        new Intent(getActivity(), BackgroundReceiver.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	/**
	 * Shares the media on the pager's current page, together with the title (null when empty) and
	 * the buildShareText description. Needs a loaded ad with at least one media item; otherwise
	 * nothing happens. Exceptions are logged.
	 */
	private void shareAd() {
        try {
            if (notificationAd != null
                    && notificationAd.getMediaList() != null && mediaPager !=null) {
                if (notificationAd.getMediaList().size() > 0) {
                    String title = !TextUtils.isEmpty(notificationAd
                            .getTitle()) ? notificationAd.getTitle() : null;
                    String description = buildShareText(notificationAd);
                    DiskBasedCache fileCache = VolleySingletonFilesDir
                            .getInstance(getActivity())
                            .getDiskBasedCache();

                    AppUtils.shareMedia(
                            getActivity(),
                            fileCache,
                            title,
                            description,
                            (Pager) notificationAd
                                    .getMediaList()
                                    .get(mediaPager.getCurrentItem()));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club",
				"onAttach " + getClass().getSimpleName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club",
				"onCreate " + getClass().getSimpleName());
		// Must happen here rather than in onCreateView, because populateViews reaches
		// loadNotificationAd during view creation.
		sharedPrefs = getActivity().getSharedPreferences(
				"ClubSharedpreferences", Context.MODE_PRIVATE);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Club",
				"onCreateView " + getClass().getSimpleName());
		
		View rootView = 
				inflater.inflate(R.layout.fragment_notificationdetail, container, false);
		
		// getDimension returns pixels as a float; the cast truncates. The row and the image get
		// the same height.
		int mediaHeight = (int) getResources().getDimension(
                R.dimen.notificationdetail_media_size);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mediaHeight);
		
		notificationRow = (RelativeLayout)rootView.findViewById(R.id.rlay_notification_row);
		notificationRow.setClickable(true);
		// Tapping the row opens the first media item through onClick.
		notificationRow.setOnClickListener(this);
		notificationRow.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                mediaHeight);
		adImage = (NetworkImageView)rootView.findViewById(R.id.networkImageView);
		adImage.setLayoutParams(params2);
		
		calendarLayout = (LinearLayout)rootView.findViewById(R.id.llay_calendar);
		
		titleView = (TextView) rootView.findViewById(R.id.txt_title);
		titleView.setTypeface(FontUtils.getTypeface(getResources(),
				"Roboto_Medium.ttf"));
	
		dayView = (TextView) rootView.findViewById(R.id.txt_day);
		dayView.setTypeface(FontUtils.getTypeface(getResources(),
				"Roboto_Medium.ttf"));
	
		monthView = (TextView)rootView.findViewById(R.id.txt_month);
		monthView.setTypeface(FontUtils.getTypeface(getResources(),
				"Roboto_Regular.ttf"));
		
		textView = (TextView) rootView.findViewById(R.id.txt_text);
		textView.setTypeface(FontUtils.getTypeface(getResources(),
				"Roboto_Regular.ttf"));
		
		adContainer = (RelativeLayout)rootView.findViewById(R.id.rlay_notification_ad_container);
		
		//action buttons init
		actionButton = (ImageView) rootView.findViewById(R.id.img_Action);
        actionButton.setOnClickListener(this);
        // The 570 ms duration matches the collapse delay in onClick, so collapseRunnable hides the
        // buttons only after they finish moving back.
        actionButton.animate().setDuration(570);

        shareButton = (ImageView) rootView.findViewById(R.id.img_Share);
        shareButton.setOnClickListener(this);
        shareButton.animate().setDuration(570);

        bookingButton = (ImageView) rootView
                .findViewById(R.id.img_bookingticket);
        bookingButton.setOnClickListener(this);
        bookingButton.animate().setDuration(570);

        locationButton = (ImageView) rootView.findViewById(R.id.img_Location);
        locationButton.setOnClickListener(this);
        locationButton.animate().setDuration(570);
        
        //media pager initialization
        mediaPager = (ViewPagerIntercept)rootView.findViewById(R.id.viewpager_media);
        // Keeps one page on each side of the current one alive in the pager.
        mediaPager.setOffscreenPageLimit(1);
        mediaPager.setClipChildren(false);
        
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.circlePageIndicator);
        
        // "extra_Position" defaults to 0 when absent. An index outside the list throws from get,
        // which is not caught here. Without arguments the view keeps its layout defaults.
        if(getArguments() != null){
        	dataList = (ArrayList) getArguments().getSerializable(
					"extra_Data");
			selectedItem = (Inventory) dataList.get(getArguments()
					.getInt("extra_Position"));
			
			// Runs only after every view above is found, because populateViews and the ad code
			// write to them.
			populateViews();
        }
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club",
				"onActivityCreated " + getClass().getSimpleName());
		
		// Registration happens here and unregistration in onDestroy. registerAdReceiver
		// unregisters any earlier receiver first, so running this again after a view rebuild
		// doesn't register two receivers.
		registerAdReceiver();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d("Club",
				"onStart " + getClass().getSimpleName());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club",
				"onResume " + getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club",
				"onPause " + getClass().getSimpleName());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("Club",
				"onStop " + getClass().getSimpleName());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Club",
				"onDestroyView " + getClass().getSimpleName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club",
				"onDestroy " + getClass().getSimpleName());
		
		// Stops ad reloads once the fragment is destroyed.
		unregisterAdReceiver();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("Club",
				"onDetach " + getClass().getSimpleName());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club",
				"onSaveInstanceState " + getClass().getSimpleName());
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club",
				"onViewStateRestored " + getClass().getSimpleName());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club",
				"onViewCreated " + getClass().getSimpleName());
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.rlay_notification_row){
			// The row is hidden when there is no usable first media, so this check mainly guards a
			// null firstMedia.
			if(firstMedia != null)
			if(!TextUtils.isEmpty(firstMedia.getUrl())){
				AppUtils.openMedia(getActivity(), firstMedia);
			}
		}
		else if (view.getId() == R.id.img_Action) {
            AnalyticsHelper.sendHit(new HitBuilders.EventBuilder(
                    "Notification Ad", "Notification Info").setLabel(
                    "Notification Click").build());
            if (notificationAd != null) {
                // Collapse: fades the three buttons and moves them back onto the action button.
                // After 570 ms, collapseRunnable hides them with updateButtons(false).
                if (expanded) {

                    expanded = false;

                    animateButtons(new AnticipateInterpolator(), 0,
                            .5f);

                    shareButton.animate().x(actionButton.getX())
                            .y(actionButton.getY());
                    
                    bookingButton.animate().x(actionButton.getX())
                    .y(actionButton.getY());
                    
                    locationButton.animate().x(actionButton.getX())
                    .y(actionButton.getY());

                    handler.postDelayed(collapseRunnable, 570);

                } else {
                    expanded = true;
                    // Cancels a pending collapse so a quick second tap doesn't hide the buttons
                    // just shown. updateButtons(true) makes them visible before they move out.
                    handler.removeCallbacks(collapseRunnable);

                    updateButtons(true);
                    animateButtons(new OvershootInterpolator(), 1,
                            .5f);

                    // Every offset is two button widths, measured with getWidth for both axes.
                    // With the action button at (500, 800) and a width of 60: share moves to (500,
                    // 680), contact to (380, 680), and location to (380, 800).
                    shareButton.animate().x(actionButton.getX())
                            .y(actionButton.getY()
                                    - actionButton.getWidth() * 2);
                    
                    bookingButton.animate().x(actionButton.getX()-actionButton.getWidth()*2)
                    .y(actionButton.getY()
                            -actionButton.getWidth()*2);
                    
                    locationButton.animate().x(actionButton.getX()-actionButton.getWidth()*2)
                    .y(actionButton.getY());
                    
                }

            }
        } else if (view.getId() == R.id.img_Share) {
            AnalyticsHelper
                    .sendHit(new HitBuilders.EventBuilder("Notification Ad",
                            "Notification Share").setLabel(
                            "Notification Click").build());
            if (notificationAd != null) {

                shareAd();
            }
        } else if (view.getId() == R.id.img_bookingticket) {
            AnalyticsHelper
                    .sendHit(new HitBuilders.EventBuilder(
                            "Notification Ad", "Notification Booking")
                            .setLabel("Notification Click").build());
            if (notificationAd != null) {
                // The list set by buildActionList; null if the contact button never had actions
                // set up.
                final ArrayList tag = (ArrayList) view.getTag();
                if (tag != null) {
                    ItemListAdapter adapter = new ItemListAdapter(this, getActivity(), tag);
                    // A single option runs at once. Several options open a dialog whose adapter
                    // and OptionClickListener share the same list, so the tapped row index picks
                    // the matching action.
                    if (tag.size() > 0
                            && tag.size() == 1) {
                        performAction((Message2)tag.get(0));
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(FontUtils.getStyledText(
                        		getActivity(), "Select Option","Roboto_Medium.ttf")).setAdapter(
                                        adapter,
                                        new OptionClickListener(this, tag)).show();
                    }
                }
            }
        } else if (view.getId() == R.id.img_Location) {
            AnalyticsHelper.sendHit(new HitBuilders.EventBuilder(
                    "Notification Ad", "Notification Location").setLabel(
                    "Notification Click").build());

            if (notificationAd != null) {
                openMap(notificationAd);
            }
        }
	}
	
	/**
	 * Dialog adapter that shows one row per contact option, with the Message2 icon and title. Rows
	 * are reused through a ViewHolder kept in the view tag. The fragment is used only to get
	 * resources for the title font. getItemId is 0 for every row.
	 */
	public static class ItemListAdapter extends BaseAdapter {

        private ArrayList list;
        private Context context;
        private final NotificationDetailFragment selectFragment;

        private static class ViewHolder {
        	ImageView optionImage;
            TextView title;
        }

        public ItemListAdapter(NotificationDetailFragment fragment,
                Context ctx, ArrayList inputList) {
            context = ctx;
            list = inputList;
            selectFragment = fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // comes back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_action_select,
                        parent, false);
                holder = new ViewHolder();
                holder.optionImage = (ImageView) convertView
                        .findViewById(R.id.img_Option);
                holder.title = (TextView) convertView
                        .findViewById(R.id.txt_Title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            Message2 item = (Message2) list.get(position);
            
            holder.optionImage.setImageResource(item.getIconResId());
            holder.title.setText(item.getTitle());
            holder.title.setTypeface(FontUtils.getTypeface(
            		selectFragment.getResources(), "Roboto_Medium.ttf"));
            return convertView;
        }

    }

    /**
     * Maps the dialog's selected index into the same list given to ItemListAdapter and hands that
     * item to performAction.
     */
    public static class OptionClickListener implements
            DialogInterface.OnClickListener {

        private ArrayList list;
        private final NotificationDetailFragment selectFragment;

        public OptionClickListener(NotificationDetailFragment fragment, ArrayList input) {
            list = input;
            selectFragment = fragment;
        }

        public void onClick(DialogInterface dialog, int which) {

        	Message2 item = (Message2) list.get(which);
            selectFragment.performAction(item);
        }

    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler();
    
    /**
     * Posted 570 ms after a collapse starts and removed when an expand starts.
     */
    private Runnable collapseRunnable = new RefreshRunnable(this);

    /**
     * Holds the fragment weakly, so a pending delayed post doesn't keep it alive. When it runs, it
     * hides the satellite buttons and re-enables the contact button. A cleared reference is null
     * and fails the instanceof test, so nothing happens.
     */
    private static class RefreshRunnable implements Runnable {

        private final WeakReference<NotificationDetailFragment> fragmentRef;

        public RefreshRunnable(NotificationDetailFragment adDetail) {
            fragmentRef = new WeakReference(adDetail);
        }

        @Override
        public void run() {
            NotificationDetailFragment ad = fragmentRef.get();
            if (ad instanceof NotificationDetailFragment) {
                ad.updateButtons(false);
                ad.bookingButton.setEnabled(true);
            }

        }
    }
    
    /**
     * Passes scroll events to the base class only while the fragment is still referenced.
     */
    public static class PageChangeListener extends
    	ViewPager.SimpleOnPageChangeListener {
        private final WeakReference<NotificationDetailFragment> activity;

        public PageChangeListener(NotificationDetailFragment activity) {
            this.activity = new WeakReference(activity);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        	NotificationDetailFragment activity = this.activity
                    .get();
            if (activity instanceof NotificationDetailFragment) {
                super.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }
    }
    
    /**
     * Listens for "com.action.NewAd" on the local broadcast manager, which delivers only within
     * the app's own process. Each matching broadcast reloads the ad.
     */
    private synchronized void registerAdReceiver() {

		unregisterAdReceiver();
		receiver = new AdShowReceiver(this);
		IntentFilter intentFilter = new IntentFilter("com.action.NewAd");

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, intentFilter);

	}
	
	/**
	 * Keeps the current receiver so it can be unregistered; registerAdReceiver replaces it with a
	 * new one.
	 */
	private AdShowReceiver receiver = null;
	
	/**
	 * Holds the fragment weakly; once the fragment is collected, broadcasts are ignored.
	 */
	public static class AdShowReceiver extends BroadcastReceiver {

        private final WeakReference<NotificationDetailFragment> weakReference;

        public AdShowReceiver(NotificationDetailFragment activity) {

            weakReference = new WeakReference(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            NotificationDetailFragment activity = weakReference
                    .get();
            if (activity instanceof NotificationDetailFragment) {
                activity.loadNotificationAd();

            }
        }

    }
    
    /**
     * The field keeps its receiver after unregistering, so a later call unregisters the same
     * object again.
     */
    private synchronized void unregisterAdReceiver() {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(receiver);
		}
	}
	
}
