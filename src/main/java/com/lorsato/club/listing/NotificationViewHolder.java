package com.lorsato.club.listing;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one notification row, looked up once by NotificationItemHelper and kept as the row's
 * tag.
 */
class NotificationViewHolder
{
	final NotificationItemHelper owner;

	LinearLayout row = null;
	LinearLayout calendar = null;
	LinearLayout checkContainer = null;
	CheckBox checkBox = null;
	TextView day = null;
	TextView month = null;
	TextView title = null;
	TextView text = null;
	ImageView readStatus = null;

	NotificationViewHolder(NotificationItemHelper owner)
	{
		this.owner = owner;
	}
}
