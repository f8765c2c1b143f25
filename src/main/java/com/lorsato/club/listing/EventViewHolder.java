package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Views of one event row, looked up once by EventRowBinder and kept as the row's tag.
 */
class EventViewHolder
{
	final EventRowBinder owner;

	TextView titleView = null;
	TextView clubNameView = null;
	TextView postedOnView = null;
	ExpandableTextView descriptionView = null;
	ViewPagerIntercept mediaPager = null;
	ImageView addEventButton = null;
	ImageView bookingButton = null;
	ImageView locationButton = null;
	ImageView shareButton = null;

	EventViewHolder(EventRowBinder owner)
	{
		this.owner = owner;
	}
}
