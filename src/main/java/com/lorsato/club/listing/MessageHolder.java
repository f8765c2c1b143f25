/*
 * Caches the views of one message row so a recycled row can be rebound without repeated lookups;
 * parent points back to its MessageItemBinder.
 */
package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.ViewPagerIntercept;

class MessageHolder
{
	final MessageItemBinder parent;
	
	TextView title = null;
	ExpandableTextView description = null;
	TextView subtitle = null;
	ViewPagerIntercept viewPager = null;
	
	ImageView imageLeft = null;
	ImageView imageRight = null;
	
	MessageHolder(MessageItemBinder parent)
	{
		this.parent = parent;
	}
}
