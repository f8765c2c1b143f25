/*
 * Fills and wires the rows of an event list. bindEventView inflates or recycles a row, copies a
 * Venue from the given Envelope into its views, and tags each tappable view with either the event
 * or an option list, routing its clicks to onClick here. onClick dispatches on the view id to the
 * reminder dialog, the map chooser, the share flow, the description expander or the contact
 * actions. A single contact action runs at once; several go through an EventActionOptionAdapter
 * dialog whose OptionClickListener calls performAction. Binding and click handling share the -1
 * coordinate test, the getRating photo index and the action codes 1 to 3.
 */
package com.lorsato.club.listing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.dialogs.EventCalendarFragment;
import com.lorsato.club.dialogs.ReminderDialogFragment;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Venue;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public final class EventRowBinder implements View.OnClickListener {
	
  /**
   * Package-visible so that EventActionOptionAdapter can reach resources through it.
   */
  Context context=null;
  private BaseAdapter adapter = null;
  /**
   * Replaced by a new MediaPagerAdapter each time a row with photos is bound, so only the latest
   * one is kept here.
   */
  private MediaPagerAdapter imageAdapter=null;
  private Fragment fragment = null;
  
  public EventRowBinder(Context context, Fragment fragment, 
		  				BaseAdapter adapter) {
    this.context = context;
    this.fragment = fragment;
    this.adapter = adapter;
  }
  
  /**
   * Any earlier dialog under the tag AddRemoveReminder is removed in the same transaction before
   * the new one is shown, so repeated taps replace the dialog rather than stack it. addToBackStack
   * lets Back undo the transaction. Any exception is only printed.
   */
  private synchronized void showReminderDialog(View addButton, Fragment fragment, 
												Venue event, BaseAdapter adapter) {
    
	try {
		  //open customized dialog frgamnet
		  FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
		  
		  Fragment prev = fragment.getFragmentManager().findFragmentByTag("AddRemoveReminder");
		  if (prev != null)
		      ft.remove(prev);
		  
		  ft.addToBackStack(null);
		  
		  ReminderDialogFragment reminder = new ReminderDialogFragment(addButton ,fragment, event, adapter);
		  reminder.show(ft, "AddRemoveReminder");
      
	} catch(Exception ex) { 
		ex.printStackTrace();
	}
  }
  
  /**
   * Does nothing when the title is empty. The shared photo is the one at index getRating, which is
   * the page the row's pager last selected, so the share follows what the user swiped to. With no
   * photos, null is passed as the photo.
   */
  private void shareEvent(View shareButton, final Venue event) {
	  
	  if(! TextUtils.isEmpty(event.getTitle())) {
		  //Event title
		  String subject = "";
		  subject += event.getTitle();
		  
		  //Event summary
		  String text = buildFullDetails(event);
		  
		  //Event pic
		  Pager photo = null;
		  if(event.getPhotos() != null && event.getPhotos().size() > 0)
			  photo = event.getPhotos().get(event.getRating());
	  
		  DiskBasedCache cache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
		  
		  //Share call here
		  AppUtils.shareContent(context, cache, subject, text, photo);
	  }
  }
  
  /**
   * A value of -1 in either coordinate means there is no location. bindEventView and
   * buildFullDetails use the same test, so all three must change together. Example: 12.5, 77.6 and
   * title "Gala" give geo:0,0?q=12.5,77.6(Gala%0A...), with the label URI-encoded.
   */
  private void openLocation(final Venue event) {
	  
	  if(event.getLatitude() != -1 && event.getLongitude() != -1) {
		  //setup destination location
		  String coordinates = "" + event.getLatitude() + "," + event.getLongitude(); 
		  
		  String label = "";
		  label += buildEventSummary(event);
		  
		  Uri geoLocation = Uri.parse(String.format("geo:0,0?q=%s(%s)", coordinates, Uri.encode(label)));
		  
		  Intent preChooserIntent = new Intent(android.content.Intent.ACTION_VIEW, geoLocation);
		  Intent chooserIntent = (Intent)preChooserIntent.clone();
		 
		  String chooserTitle = "Do Action";
		  AppUtils.startChooser(context, preChooserIntent, chooserIntent, chooserTitle);
	  }
  }
  
  /**
   * With no contact action the icon is hidden. With exactly one, setupActionButtons gives the icon
   * that action's own image. With two or three, the icon shows the generic contact image and the
   * options are offered later in a dialog.
   */
  private final void setupActionIcon(Venue event, ImageView actionContactIcon, int actionCount, boolean callOption, boolean emailOption, boolean websiteOption) {
	  if(actionCount > 0) {
		  
		  actionContactIcon.setVisibility(View.VISIBLE);
		  
		  if(actionCount == 1)
			  setupActionButtons(event, actionContactIcon, true, callOption, emailOption, websiteOption);
		  else {
			  actionContactIcon.setImageResource(R.drawable.ic_contact_action);
			  setupActionButtons(event, actionContactIcon, false, callOption, emailOption, websiteOption);
		  }
	  }
	  else
		  actionContactIcon.setVisibility(View.GONE);
  }
  
  /**
   * Builds the options in a fixed order (phone, email, website) with action codes 1, 2 and 3,
   * which performAction switches on, and stores the list as the icon's tag for onClick. isSingle
   * is true only when exactly one flag is set, so only one setImageResource call runs.
   */
  private void setupActionButtons(Venue event, ImageView actionContactIcon, boolean isSingle, boolean callOption, boolean emailOption, boolean websiteOption) {
	  
	//Setup option-list for action
	  ArrayList<Message2> options = new ArrayList<Message2>();
	  
	  if(callOption) {
		  Message2 item = new Message2();
		  item.setIconResId(R.drawable.ic_phonecall_normal);
		  item.setLabel("Phone");
		  item.setActionType(1);
		  item.setTarget(event);
		  options.add(item);
		  
		  if(isSingle)
			  actionContactIcon.setImageResource(R.drawable.ic_phonecall);
	  }
	  
	  if(emailOption) {
		  Message2 item = new Message2();
		  item.setIconResId(R.drawable.ic_email_normal);
		  item.setLabel("Email");
		  item.setActionType(2);
		  item.setTarget(event);
		  options.add(item);
		  
		  if(isSingle)
			  actionContactIcon.setImageResource(R.drawable.ic_email);
	  }
	  
	  if(websiteOption) {
		  Message2 item = new Message2();
		  item.setIconResId(R.drawable.ic_url_normal);
		  item.setLabel("Website");
		  item.setActionType(3);
		  item.setTarget(event);
		  options.add(item);
		  
		  if(isSingle)
			  actionContactIcon.setImageResource(R.drawable.ic_url);
	  }
	  
	  //Set options
	  actionContactIcon.setOnClickListener(this);
	  actionContactIcon.setTag(options);
  }
  
  /**
   * Runs one contact action for the event stored as the option's target, and ignores a null item
   * or target. Code 1 dials getPhone, and code 2 emails getEmail with the subject "Regarding" plus
   * the title. Code 3 opens the website in a chooser only when it is non-empty. Any other code
   * does nothing.
   */
  void performAction(Message2 item) {
	  
	  if(item == null)
		  return;
	  
	  Venue event = (Venue)item.getTarget() ;
	  if(event == null)
		  return;
	  
	  switch(item.getActionType()) {
  		
  		case 1:
  			AppUtils.dialNumber(context, event.getPhone());
  			break;
  		
  		case 2:
  		{
  			String message, subject;
  			subject = "Regarding " + event.getTitle();
  			message = "Hi,";
  			
  			String emailId = "" + event.getEmail();;
  			
  			AppUtils.sendEmail(context, emailId, subject, message, null);
  		}
  			
  			break;
  		
  		case 3:
  		{
  			if(! TextUtils.isEmpty(event.getWebsite())) {
  	  		  
  	  		Uri mapLocation = Uri.parse("" + event.getWebsite()); 
  	  		  
  	  		Intent preChooserIntent = new Intent(android.content.Intent.ACTION_VIEW, mapLocation);
  	  		Intent chooserIntent = (Intent)preChooserIntent.clone();
  	  		  
  	  		String chooserTitle = "Do Action";
  	  		AppUtils.startChooser(context, preChooserIntent, chooserIntent, chooserTitle);
  	  	  }
  		}
  			break;
  	}
  }
  
  /**
   * Gives the map label: the title followed by a newline, then getFax. Each part is skipped when
   * empty, so an event with neither gives an empty label.
   */
  private String buildEventSummary(Venue event) {
	  
	  String summary = "";
	  if(! TextUtils.isEmpty(event.getTitle()))
		summary += event.getTitle() + "\n";
	  
	  if(! TextUtils.isEmpty(event.getFax()))
		 summary += event.getFax();
	  
	  return summary;
  }
  
  /**
   * Builds the share text as sections in a fixed order: title, subtitle, notes, Location, a maps
   * search link from the coordinates, EmailId, PhoneNo and WebSite. Each section appears only when
   * its field is non-empty, or for the link when neither coordinate is -1. The title gets one
   * leading newline and every other section gets two, so any non-empty result starts with a
   * newline.
   */
  private String buildFullDetails(Venue event) {
	  
	  String description = "";
	  
	  if(! TextUtils.isEmpty(event.getTitle()))
		  description += "" + "\n" + event.getTitle();
	  
	  if(! TextUtils.isEmpty(event.getSubtitle()))
		  description += "" + "\n\n" + event.getSubtitle();
	  
	  if(! TextUtils.isEmpty(event.getNotes()))
		  description += "" + "\n\n" + event.getNotes();
	  
	  if(! TextUtils.isEmpty(event.getFax()))
		  description += "" + "\n\n" + "Location : " + event.getFax();

	  if(event.getLatitude() != -1 && event.getLongitude() != -1) {
		  description += String.format("\n\nhttp://maps.google.com/?q=%s,%s", event.getLatitude(), event.getLongitude());
	  }
	  
	  if(! TextUtils.isEmpty(event.getEmail()))
		  description += "" + "\n\n" + "EmailId : " + event.getEmail();
	  
	  if(! TextUtils.isEmpty(event.getPhone()))
		  description += "" + "\n\n" + "PhoneNo : " + event.getPhone();
	  
	  if(! TextUtils.isEmpty(event.getWebsite()))
		  description += "" + "\n\n" + "WebSite : " + event.getWebsite();
	  
	  return description;
  }
  
  
  /**
   * convertView must be a row this method produced, because its holder is read back from the plain
   * tag. The views are filled only when both the envelope and its Venue payload are non-null.
   * Otherwise a fresh row comes back unfilled, and a recycled row keeps its previous contents and
   * listeners.
   */
  public synchronized View bindEventView (LayoutInflater inflater, View convertView, 
		  							ViewGroup parent, Envelope envelope) {
	  
	//Store Event info here
	View eventView = null;												
	EventViewHolder viewHolder = null;												
	  
	if (convertView == null) {
		
		eventView = inflater.inflate(R.layout.xeventitem_row, parent, false);
		
		viewHolder = new EventViewHolder(this);
  	 
		viewHolder.titleView = (TextView)eventView.findViewById(R.id.txt_Title);
		viewHolder.titleView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
	    
		viewHolder.clubNameView = (TextView)eventView.findViewById(R.id.txt_ClubName);
		viewHolder.clubNameView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
	    
		viewHolder.postedOnView = (TextView)eventView.findViewById(R.id.txt_PostedOn);
		viewHolder.postedOnView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
	    
		viewHolder.descriptionView = (ExpandableTextView)eventView.findViewById(R.id.extxt_Description);
		viewHolder.descriptionView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
	    
		viewHolder.addEventButton = (ImageView)eventView.findViewById(R.id.img_AddEvent);
	    
		viewHolder.mediaPager = (ViewPagerIntercept)eventView.findViewById(R.id.viewpager_media);
		viewHolder.mediaPager.setOffscreenPageLimit(3);
		
		int pageMargin = (int) context.getResources().getDimension(R.dimen.PageMargin);
		// The negative margin pulls neighbouring pages inward, and with clipping off they stay
		// drawn, so the edges of the adjacent photos show. The offscreen limit of 3 keeps up to
		// three pages built on each side.
		viewHolder.mediaPager.setPageMargin(-pageMargin);
		viewHolder.mediaPager.setClipChildren(false);
		
		viewHolder.bookingButton = (ImageView)eventView.findViewById(R.id.img_bookingticket);
		viewHolder.locationButton = (ImageView)eventView.findViewById(R.id.img_Location);
		
		viewHolder.shareButton = (ImageView)eventView.findViewById(R.id.img_Share);
		
		eventView.setTag(viewHolder);
	} else {
		
		viewHolder = (EventViewHolder) convertView.getTag();
		eventView = convertView;
	}
	
	//Populate all views to UI
	if(envelope != null && viewHolder != null) {
		Venue event = (Venue)envelope.getPayload();
		
		if(event != null) {
			
			//Setup title here 
		    if (TextUtils.isEmpty(event.getTitle())) {
		    	// The title view is always shown, with empty text when there is no title, so a
		    	// recycled row cannot keep another event's title.
		    	viewHolder.titleView.setVisibility(View.VISIBLE);
		    	viewHolder.titleView.setText("");
		    } else {
		    	viewHolder.titleView.setVisibility(View.VISIBLE);
		    	viewHolder.titleView.setText(event.getTitle());
		    }
		    
		    //Setupd club name
		    if (TextUtils.isEmpty(event.getLocation()))
		    	viewHolder.clubNameView.setVisibility(View.GONE);
		    else {
		    	viewHolder.clubNameView.setVisibility(View.VISIBLE);
		    	viewHolder.clubNameView.setText(event.getLocation());
		    }
		    
		    //Setup posted date
		    if (TextUtils.isEmpty(envelope.getLabel()))
		    	viewHolder.postedOnView.setVisibility(View.GONE);
		    else {
		    	viewHolder.postedOnView.setVisibility(View.VISIBLE);
		    	// Which date is shown depends on the host fragment: rows in an
		    	// EventCalendarFragment format the event's getCity, and all other hosts format the
		    	// envelope label, always with the same pattern. Visibility still depends only on
		    	// whether the envelope label is empty.
		    	if(fragment != null) {
			    	if(fragment instanceof WallFragment)
			    		viewHolder.postedOnView.setText(AppUtils.formatDate("EEE, dd MMMM yyyy, hh:mm a", envelope.getLabel()));
			    	else if(fragment instanceof EventCalendarFragment)
			    		viewHolder.postedOnView.setText(AppUtils.formatDate("EEE, dd MMMM yyyy, hh:mm a", event.getCity()));
			    	else
			    		viewHolder.postedOnView.setText(AppUtils.formatDate("EEE, dd MMMM yyyy, hh:mm a", envelope.getLabel()));
		    	}
		    	else
		    		viewHolder.postedOnView.setText(AppUtils.formatDate("EEE, dd MMMM yyyy, hh:mm a", envelope.getLabel()));
		    }
		    
		    //Setup description 
		    String subtitle = event.getSubtitle();
		    if (TextUtils.isEmpty(subtitle))
		    	viewHolder.descriptionView.setVisibility(View.GONE);
		    else  {
		    	viewHolder.descriptionView.setVisibility(View.VISIBLE);
		    	
		    	// Subtitles longer than 80 characters are trimmed to 80 with a continue-reading
		    	// span. Shorter ones reset the trim and span to 0, so a recycled view does not
		    	// keep the previous row's trimming.
		    	if(subtitle.length() > 80) {
		    		viewHolder.descriptionView.setTrimLength(80);
		    		viewHolder.descriptionView.setSpanLength(ExpandableTextView.CONTINUE_READING_LENGTH);
		    		viewHolder.descriptionView.setSpannable(true);
		    	} else {
		    		viewHolder.descriptionView.setTrimLength(0);
		    		viewHolder.descriptionView.setSpanLength(0);
		    		viewHolder.descriptionView.setSpannable(false);
		    	}
		    	
		    	// The event tag lets onClick save the expanded state into the favorite flag. The
		    	// setClicked call below restores that state on the next bind, so a recycled view
		    	// shows this event the way the user left it.
		    	viewHolder.descriptionView.setTag(event);
		    	viewHolder.descriptionView.setOnClickListener(this);
		    	
		    	//setup favourite
		    	viewHolder.descriptionView.setClicked(event.isFavorite());
		    	viewHolder.descriptionView.setText(subtitle);
		    }
		    
		    //Setup add-event button
		    if (event.isVerified()) {
		    	viewHolder.addEventButton.setVisibility(View.VISIBLE);
		    	viewHolder.addEventButton.setTag(event);
		    	viewHolder.addEventButton.setOnClickListener(this);
		    	
		    	//update image-button on reminder list
		    	boolean isReminded = ((ClubApp)context.getApplicationContext()).getDatabaseHelper(context.getApplicationContext()).
		    								hasReminder(((ClubApp)context.getApplicationContext()).getDatabase(context.getApplicationContext()), event.getStatus());
				// isReminded comes from the app database, looked up by this event's getStatus
				// value. It picks the remove or add calendar icon, so the button reflects a
				// reminder made earlier.
				if(isReminded)
					viewHolder.addEventButton.setImageResource(R.drawable.ic_calendar_remove_event);
				else
					viewHolder.addEventButton.setImageResource(R.drawable.ic_calendar_add_event);
		    	
		    } else
		    	viewHolder.addEventButton.setVisibility(View.GONE);
			
		    //Setup event photos
		    if (event.getPhotos() != null)
		    	if (event.getPhotos().size() > 0) {
		    		viewHolder.mediaPager.setVisibility(View.VISIBLE);
		    		
		    		// A new adapter is built on every bind. The pager then jumps without animation
		    		// to the page saved in getRating, and a fresh EventPageChangeListener keeps
		    		// saving the selected page into the same event.
		    		imageAdapter = new MediaPagerAdapter(context, VolleySingletonCacheDir.getInstance(context).getImageLoader(), 
							VolleySingletonCacheDir.getInstance(context).getRequestQueue(),
							1, inflater, event.getPhotos());
		    		viewHolder.mediaPager.setAdapter(imageAdapter);
					viewHolder.mediaPager.setCurrentItem(event.getRating(), false);
					viewHolder.mediaPager.setOnPageChangeListener(new EventPageChangeListener(this, viewHolder.mediaPager, event));
		    	} else
		    		viewHolder.mediaPager.setVisibility(View.GONE);
		    else
		    	viewHolder.mediaPager.setVisibility(View.GONE);
		    
		    //Setup location if available
		    if(event.getLatitude() != -1 && event.getLongitude() != -1) {
		    	viewHolder.locationButton.setVisibility(View.VISIBLE);
		    	viewHolder.locationButton.setTag(event);
		    	viewHolder.locationButton.setOnClickListener(this);
		    } else
		    	viewHolder.locationButton.setVisibility(View.GONE);
		    
		    // Counts the non-empty phone, email and website fields. setupActionIcon uses the count
		    // to choose between a hidden icon, a single direct action and the options dialog.
		    int actionCount = 0;
			boolean callOption = false, emailOption = false, websiteOption = false;
		    if(! TextUtils.isEmpty(event.getPhone())) {
		    	callOption = true;
		    	actionCount++;
		    }
				
			if(! TextUtils.isEmpty(event.getEmail())) {
				emailOption = true;
				actionCount++;
			}
			
			if(! TextUtils.isEmpty(event.getWebsite())) {
				websiteOption = true;
				actionCount++;
			}
		    
			setupActionIcon(event, viewHolder.bookingButton, actionCount, callOption, emailOption, websiteOption);
		    
		    //Setup share button
		    viewHolder.shareButton.setTag(event);
		    viewHolder.shareButton.setOnClickListener(this);
		}
	}
	
	return eventView;
  }
  
  @Override
	public void onClick(View v) {
	  
	// The action icon carries its option list as its tag, while the other views carry the Venue,
	// so it must be tested before the Venue cast below.
	if(v.getId() == R.id.img_bookingticket) {
		
		ArrayList<Message2> optionItems = (ArrayList<Message2>)v.getTag();
		if(optionItems != null) {
			
			EventActionOptionAdapter optionAdapter = new EventActionOptionAdapter(this, context, optionItems);
  	  
  	  		// A one-item list runs its action at once without a dialog. Longer lists are shown in
  	  		// a dialog, where OptionClickListener maps the tapped position back into this same
  	  		// list.
  	  		if(optionItems.size() > 0 && optionItems.size() == 1) {
  	  			performAction(optionItems.get(0));
  	  		} else {
	  	  		AlertDialog.Builder builder = new AlertDialog.Builder(context)
	  	  									.setTitle(FontUtils.buildStyledText(context, "Select Option", "Roboto_Medium.ttf"))
	  	  									.setAdapter(optionAdapter, new OptionClickListener(this, optionItems));
	  	  		builder.show();
  	  		}
		}
	}
	else {
	
		Venue event = (Venue)v.getTag();
		if (event != null) {
	      	if (v.getId() == R.id.img_AddEvent) {
	    		showReminderDialog(v, fragment, event, adapter);
	      	} else if(v.getId() == R.id.img_Location) {
	      		openLocation(event);
	      	} else if (v.getId() == R.id.img_Share)
	      		shareEvent(v, event);
	      	else if(v.getId() == R.id.extxt_Description) {
	      		
	      		// The view's own onClick runs before isExpanded is read, so the value saved is the
	      		// state after this tap has been handled.
	      		if (v instanceof ExpandableTextView)
        			((ExpandableTextView) v).onClick(v);
	      		
	      		//remember the expanded state on the event
	      		event.setFavorite(((ExpandableTextView)v).isExpanded());
	      	}
	   	}
	}
  }
}
