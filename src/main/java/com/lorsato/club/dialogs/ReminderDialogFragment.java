/*
 * Dialog that adds or removes a calendar reminder for one event. onCreateView parses the event's
 * start and asks the app database whether a reminder is stored. It then shows either a delete form
 * or an add form, whose two buttons carry option lists built by buildHourOptions and
 * buildDayOptions. Picks from those lists, made through ReminderItemClickListener, update
 * selectedOffset1 and selectedOffset2, which toggleReminder later passes to CalendarHelper. After
 * a change, ReminderRefreshRunnable updates the anchor icon and the list screens on the UI thread,
 * and then the dialog closes.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.ReminderOption;
import com.lorsato.club.model.Venue;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lint's ValidFragment check is suppressed because of the four-argument constructor, whose
 * arguments are held only in fields and not in the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class ReminderDialogFragment extends DialogFragment implements OnClickListener 
{
	/**
	 * Passed to refreshAfterChange and compared as 1 and 0 in ReminderRefreshRunnable, where 1
	 * sets the remove icon and 0 the add icon.
	 */
	private final int flagSet = 1;
	private final int flagClear = 0;
	
	private TextView eventTimeView = null;
	private TextView beforeDateView1 = null;
	private TextView beforeDateView2 = null;
	
	/**
	 * Package-visible so ReminderItemClickListener can write the chosen option's label into them.
	 */
	Button reminderButton1 = null;
	Button reminderButton2 = null;
	private CheckBox extraReminderCheck = null;
	
	/**
	 * The view that was tapped to open this dialog; ReminderRefreshRunnable swaps its icon when it
	 * is an ImageView.
	 */
	private View anchorView = null;

	/**
	 * parentFragment and adapter are read by ReminderRefreshRunnable to choose which screens to
	 * refresh, and either may be null.
	 */
	Fragment parentFragment = null;
	private Venue event = null;
	BaseAdapter adapter = null;
	
	/**
	 * Minutes before the event for the first and second reminder. The option builders give them
	 * default values, and ReminderItemClickListener replaces them on each pick.
	 */
	int selectedOffset1 = 0;
	int selectedOffset2 = 0;
	
	
	/**
	 * Used by the framework when it re-creates the fragment after a configuration change or
	 * process restore; no event is set then, so nothing is configured in onCreateView.
	 */
	public ReminderDialogFragment() 
	{
		super();
	}
	
    
	/**
	 * Only stores references; nothing is drawn until onCreateView. aeObject must not be null,
	 * since it is read for the log line right away.
	 */
	public ReminderDialogFragment(View anchor, Fragment parent, Venue aeObject, BaseAdapter theAdapter) 
	{
		super();
		
		anchorView = anchor;
		parentFragment = parent;
		
		event = aeObject;
		adapter = theAdapter;
		
		Log.d("Club", "Start Time : " + aeObject.getCountry());
	}

	
	/**
	 * Builds one option per whole hour, from the event's hour down to hour 0, each holding a lead
	 * time in minutes. It also writes the first option's label onto reminderButton1, so that
	 * button must already be found. Example: a start at 18:30 gives hour 18 and minute 30, so 19
	 * options from hour 18 down to 0 with minutes 30, 90, 150 and so on, and a default of 30. A
	 * start at 18:00 drops hour 18 and gives 18 options from hour 17 with minutes 60, 120 and so
	 * on.
	 */
	private ArrayList buildHourOptions(Date start) 
	{
		int fullHours = 0;
		int offset = 60;
		
		int hour = com.lorsato.club.utility.DateHelper.getHour(start);
		int minute = com.lorsato.club.utility.DateHelper.getMinute(start);
		
		if(minute == 0) {
			
			fullHours = hour - 1;
			selectedOffset1 = 60;
		}
		else {
			
			fullHours = hour;
			offset = minute;
			selectedOffset1 = offset;
		}
				
		ArrayList options = new ArrayList();
		
		// If fullHours is already below zero, as for a start at 00:00, the loop never runs and the
		// list is empty. The button then keeps its inflated text, and showReminderPicker ignores
		// taps on it.
		for(int count = 1; fullHours >= 0; fullHours--, count++) {
			
			ReminderOption opt = new ReminderOption();
			opt.setIndex(count);
			opt.setLabel("" + com.lorsato.club.utility.DateHelper.format("hh:mm a", com.lorsato.club.utility.DateHelper.getTime(fullHours, 0)));
			
			if(count == 1) {
				
				opt.setMinutes(offset);
				
				reminderButton1.setText("" + com.lorsato.club.utility.DateHelper.format("hh:mm a", com.lorsato.club.utility.DateHelper.getTime(fullHours, 0)));
			}
			else {
				
				offset += 60;
				opt.setMinutes(offset);
			}
			
			options.add(opt);
		}
		
		return options;
	}
	
	
	/**
	 * Same pattern as buildHourOptions but applied to the day-before date, with a 1440-minute
	 * base, and it fills reminderButton2. Here the start hour is kept even at minute 0. Example:
	 * hour 18 and minute 0 give 19 options with minutes 1440, 1500, 1560 and so on. Hour 18 and
	 * minute 30 give 1470, 1530 and so on, and the first value becomes the default
	 * selectedOffset2.
	 */
	private ArrayList buildDayOptions(Date start) 
	{
		int fullHours = 0;
		int offset = 0;
		
		int hour = com.lorsato.club.utility.DateHelper.getHour(start);
		int minute = com.lorsato.club.utility.DateHelper.getMinute(start);
		
		if(minute == 0) {
			
			fullHours = hour;
			offset = 1440; // 1440 minutes in 24 hours.
			selectedOffset2 = offset;
		}
		else {
			
			fullHours = hour;
			offset += 1440;
			offset += minute;
			
			selectedOffset2 = offset;
		}
		
		ArrayList options = new ArrayList();
		
		for(int count = 1; fullHours >= 0; fullHours--, count++) {
			
			ReminderOption opt = new ReminderOption();
			opt.setIndex(count);
			opt.setLabel("" + com.lorsato.club.utility.DateHelper.format("hh:mm a", com.lorsato.club.utility.DateHelper.getTime(fullHours, 0)));
			
			if(count == 1) {
				
				opt.setMinutes(offset);
				
				reminderButton2.setText("" + com.lorsato.club.utility.DateHelper.format("hh:mm a", com.lorsato.club.utility.DateHelper.getTime(fullHours, 0)));
			}
			else {
				
				offset += 60;
				opt.setMinutes(offset);
			}
			
			options.add(opt);
		}
		
		return options;
	}
	
	
	/**
	 * Chooses between removing and adding from the database state, keyed by event.getStatus(), not
	 * from the label on screen. Any exception is printed, and the dialog then stays open with
	 * nothing refreshed.
	 */
	private void toggleReminder() 
	{
		if(event != null) {
			
			// Toggle the reminder flag.
			
			boolean isOn = ((ClubApp)getActivity().getApplicationContext()).getDatabaseHelper(getActivity().getApplicationContext()).hasReminder(((ClubApp)getActivity().getApplicationContext()).getDatabase(getActivity().getApplicationContext()), event.getStatus());
			
			if(isOn) {
				
				try {
					
					Cursor reminderDetails = ((ClubApp)getActivity().getApplicationContext()).getDatabaseHelper(getActivity().getApplicationContext()).getReminders(((ClubApp)getActivity().getApplicationContext()).getDatabase(getActivity().getApplicationContext()), event.getStatus());
					
					// A null cursor skips everything, including dismiss; an empty cursor deletes
					// nothing but still closes the cursor and the dialog.
					if(reminderDetails != null) {
						
						if(reminderDetails.getCount() > 0) {
							
							reminderDetails.moveToFirst();
							
							long calid = reminderDetails.getLong(reminderDetails.getColumnIndexOrThrow("calendar_eventid"));
							
							long rid1 = reminderDetails.getLong(reminderDetails.getColumnIndexOrThrow("reminder_id1"));
							long rid2 = reminderDetails.getLong(reminderDetails.getColumnIndexOrThrow("reminder_id2"));
							
							com.lorsato.club.utility.CalendarHelper.deleteEvent(getActivity(), calid);
							
							// A stored id of 0 means that slot got no reminder, because the add
							// branch stores 0 when the extra reminder is off; 0 is never passed to
							// deleteReminder.
							if(rid1 != 0) {
								
								com.lorsato.club.utility.CalendarHelper.deleteReminder(getActivity(), rid1);
							}
							
							if(rid2 != 0) {
								
								com.lorsato.club.utility.CalendarHelper.deleteReminder(getActivity(), rid2);
							}
							
							((ClubApp)getActivity().getApplicationContext()).getDatabaseHelper(getActivity().getApplicationContext()).deleteReminder(((ClubApp)getActivity().getApplicationContext()).getDatabase(getActivity().getApplicationContext()), event.getStatus());
							
							String strMessage = "" + String.format("Reminder removed on %s successfully", com.lorsato.club.utility.AppUtils.formatDate("EEE, dd MMMM yyyy, hh:mm a", event.getCountry()));

							com.lorsato.club.utility.AppUtils.showToast(getActivity().getApplicationContext(), strMessage, 1, Gravity.TOP | Gravity.CENTER, getActivity().getResources().getDimension(R.dimen.yOffset));
						
							// Refresh changes.
							refreshAfterChange(anchorView, flagClear);
						}
					
						if(!reminderDetails.isClosed()) {
							
							reminderDetails.close();
						}
						
						// Close Fragment.
						dismiss();
					}
				}
				catch (Exception er) {
					
					er.printStackTrace();
				}
			}
			else {
				
				try {
					
					// The start comes from getCity and getCountry and the end from getRegion and
					// getPostalCode, each pair parsed by DateHelper.toMillis. A ParseException
					// here stops the add before any calendar write.
					long startTime = com.lorsato.club.utility.DateHelper.toMillis(event.getCity(), event.getCountry());
					long endTime = com.lorsato.club.utility.DateHelper.toMillis(event.getRegion(), event.getPostalCode());
					
					// Add Event to calendar.
					long eventId = com.lorsato.club.utility.CalendarHelper.insertEvent(getActivity(), "" + event.getTitle(), "" + event.getSubtitle(), "" + event.getFax(), 1, startTime, endTime);
					
					// Add Reminder.
					long reminderId1 = com.lorsato.club.utility.CalendarHelper.addReminder(getActivity(), eventId, selectedOffset1);
					
					// Left at 0 when no second reminder is wanted, which the removal branch relies
					// on.
					long reminderId2 = 0;
					// extraReminderCheck is assigned only in the add form of onCreateView, which
					// is the form this branch serves.
					if(extraReminderCheck.isChecked()) {
					
						reminderId2 = com.lorsato.club.utility.CalendarHelper.addReminder(getActivity(), eventId, selectedOffset2);
					}
					
					((ClubApp)getActivity().getApplicationContext()).getDatabaseHelper(getActivity().getApplicationContext()).insertReminder(((ClubApp)getActivity().getApplicationContext()).getDatabase(getActivity().getApplicationContext()), event.getStatus(), eventId, reminderId1, reminderId2);
					
					String strMessage = "" + String.format("Reminder added on %s successfully.", com.lorsato.club.utility.AppUtils.formatDate("EEE, dd MMMM yyyy, hh:mm a", event.getCountry()));
					
					com.lorsato.club.utility.AppUtils.showToast(getActivity().getApplicationContext(), strMessage, 1, Gravity.TOP | Gravity.CENTER, getActivity().getResources().getDimension(R.dimen.yOffset));
				
					// Refresh changes.
					refreshAfterChange(anchorView, flagSet);
					
					// Close Fragment.
					dismiss();
				}
				catch (ParseException e) {
					
					e.printStackTrace();
				}
				catch (Exception er) {
				
					er.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * The options come from the button's tag set in onCreateView. The same list backs both the
	 * adapter and ReminderItemClickListener, so a picked position indexes the same option in each.
	 * A null or empty list opens nothing.
	 */
	private void showReminderPicker(View target) 
	{
		ArrayList choices = (ArrayList)target.getTag();
		if(choices != null && choices.size() > 0) {
			
			ReminderTimeAdapter adapter = new ReminderTimeAdapter(ReminderDialogFragment.this, getActivity(), choices);
			
			AlertDialog.Builder reminderPicker = new AlertDialog.Builder(getActivity())
			.setTitle(com.lorsato.club.utility.FontUtils.getStyledText(getActivity(), "Select Reminder", "Roboto_Medium.ttf"))
			.setAdapter(adapter, new ReminderItemClickListener(ReminderDialogFragment.this, target, choices));
			
			reminderPicker.show();
		}
	}
	
	
	/**
	 * Posted to the UI thread because the refresh touches views and adapters; flag is flagSet
	 * after an add and flagClear after a removal.
	 */
	private void refreshAfterChange(View anchor, int flag) 
	{
		getActivity().runOnUiThread(new ReminderRefreshRunnable(ReminderDialogFragment.this, flag, anchor));
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);	
    	
    	// Track reminder Dialog.
    	ScreenTracker.trackScreen("Reminder Screen");
    }

	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
		// No title bar is requested before DialogFragment sets the content view, and outside taps
		// do not close the dialog.
		final Dialog d = super.onCreateDialog(savedInstanceState);
        
		final Window w = d.getWindow();
		w.requestFeature(Window.FEATURE_NO_TITLE);
		
		d.setCanceledOnTouchOutside(false);

        return d;
    }
    
    
	@Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) 
    {
    	View fragView = arg0.inflate(R.layout.fragment_reminder_screen, arg1, false);
    	
    	// Everything sits in one try, so a parse failure or a missing view leaves the rest
    	// unconfigured but the layout is still returned. With no event, as after re-creation
    	// through the empty constructor, the layout is returned as inflated.
    	try {
    		
    		/*
    		 * Show selected event time information.
    		 */
    		if(event != null) {
	    		
	    		long localStart = com.lorsato.club.utility.DateHelper.toMillis(event.getCity(), event.getCountry());
	    		Date start = new Date(localStart);
	    		
	    		eventTimeView = (TextView)fragView.findViewById(R.id.txt_eventtime);
				eventTimeView.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
				eventTimeView.setText("" + String.format("Event on, %s", com.lorsato.club.utility.DateHelper.format("EEE, dd MMMM yyyy, hh:mm a", start)));
				
				
	    		LinearLayout addRminderPanel = (LinearLayout)fragView.findViewById(R.id.llay_setreminder);
	    		addRminderPanel.setOnClickListener(this);
	    		
	    		TextView remindmeTxt = (TextView)fragView.findViewById(R.id.txt_remindmebefore);
				remindmeTxt.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
				
	    		ImageView closeButton = (ImageView)fragView.findViewById(R.id.img_close);
	    		closeButton.setOnClickListener(this);
	    		
	    		// Check event time exists in calendar or not.
				boolean isOn = ((ClubApp)getActivity().getApplicationContext()).getDatabaseHelper(getActivity().getApplicationContext()).hasReminder(((ClubApp)getActivity().getApplicationContext()).getDatabase(getActivity().getApplicationContext()), event.getStatus());
				
				// The delete form hides the picker panel, so its buttons and checkbox are never
				// looked up and their fields stay null.
				if(isOn) {
					
					TextView textTitle = (TextView)fragView.findViewById(R.id.txt_title);
					textTitle.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					textTitle.setText("Remove Reminder");
					
					Button reminderBtn = (Button)fragView.findViewById(R.id.btn_setreminder);
					reminderBtn.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					reminderBtn.setText("Delete Reminder");
					
					LinearLayout picker = (LinearLayout)fragView.findViewById(R.id.llay_add_reminder);
					picker.setVisibility(View.GONE);
				}
				else {
					
					TextView textTitle = (TextView)fragView.findViewById(R.id.txt_title);
					textTitle.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					textTitle.setText("Add Reminder");
					
					Button reminderBtn = (Button)fragView.findViewById(R.id.btn_setreminder);
					reminderBtn.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					reminderBtn.setText("Set Reminder");
					
					LinearLayout addDateLayout = (LinearLayout)fragView.findViewById(R.id.llay_seconddate);
					LinearLayout mainContainer = (LinearLayout)fragView.findViewById(R.id.llay_container);
					
					LinearLayout picker = (LinearLayout)fragView.findViewById(R.id.llay_add_reminder);
					picker.setVisibility(View.VISIBLE);
					
					// Event time reminder.
					beforeDateView1 = (TextView)fragView.findViewById(R.id.txt_beforedate1);
					beforeDateView1.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					beforeDateView1.setText(""+ String.format("%s.", com.lorsato.club.utility.DateHelper.format("dd MMM", start)));
					
					beforeDateView2 = (TextView)fragView.findViewById(R.id.txt_beforedate2);
					beforeDateView2.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					
					// The day-before date feeds both the second date label and buildDayOptions.
					Date tmp = com.lorsato.club.utility.DateHelper.previousDay(start);
					beforeDateView2.setText(""+ String.format("%s.", com.lorsato.club.utility.DateHelper.format("dd MMM", tmp)));
					
					// Build first picker option hour wise.
					reminderButton1 = (Button)fragView.findViewById(R.id.btn_reminder_1);
					reminderButton1.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					// Must come after the findViewById above, because buildHourOptions writes this
					// button's text.
					reminderButton1.setTag(buildHourOptions(start));
					reminderButton1.setOnClickListener(this);
					
					// Build second picker option day wise.
					reminderButton2 = (Button)fragView.findViewById(R.id.btn_reminder_2);
					reminderButton2.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					// Must come after finding reminderButton2, because buildDayOptions writes its
					// text.
					reminderButton2.setTag(buildDayOptions(tmp));
					reminderButton2.setOnClickListener(this);
					
					// Extra reminder toggle.
					extraReminderCheck = (CheckBox)fragView.findViewById(R.id.chk_extrareminder);
					extraReminderCheck.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
					extraReminderCheck.setOnClickListener(this);
					
					// If the day before is already past, the second row is hidden and unchecked,
					// so toggleReminder adds only one reminder.
					if(tmp.before(new Date())) {	// The day before the event has already passed.
						
						addDateLayout.setVisibility(View.GONE);
						extraReminderCheck.setChecked(false);
					}
					else {
						
						addDateLayout.setVisibility(View.VISIBLE);
						extraReminderCheck.setChecked(true);
					}
					
					// If the event time itself is past, the whole picker container is hidden.
					if(start.before(new Date())) {	// The event time has already passed.
						
						mainContainer.setVisibility(View.GONE);
					}
					else {
						
						mainContainer.setVisibility(View.VISIBLE);
					}
				}
	    	}
    	}
    	catch (Exception e) {
    		
    		e.printStackTrace();
    	}
    	
    	return fragView;
    }
	
	
	/**
	 * One listener serves every clickable view. Both reminder buttons open the same picker, and
	 * ReminderItemClickListener tells them apart by the tapped view's id.
	 */
	@Override
	public void onClick(View clicked) 
	{
		if(clicked.getId() == R.id.llay_setreminder) {
			
			toggleReminder();
		}
		else if(clicked.getId() == R.id.img_close) {
			
			dismiss();
		}
		else if(clicked.getId() == R.id.btn_reminder_1) {
			
			showReminderPicker(clicked);
		}
		else if(clicked.getId() == R.id.btn_reminder_2) {
			
			showReminderPicker(clicked);
		}
		else if(clicked.getId() == R.id.chk_extrareminder) {
			
			// The second button follows the checkbox, so its time cannot be changed while the
			// extra reminder is off.
			if(extraReminderCheck.isChecked()) {
				
				reminderButton2.setEnabled(true);
			}
			else {
				
				reminderButton2.setEnabled(false);
			}
		}
	}

	
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		super.onDismiss(dialog);
		
		Log.d("Club", "onDismiss AddRemoveReminderDialogFragment");
	}
}
