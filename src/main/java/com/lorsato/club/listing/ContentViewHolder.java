/*
 * Caches the layout and name view of one category row and is kept as the row's tag.
 */
package com.lorsato.club.listing;

import android.widget.LinearLayout;
import android.widget.TextView;

class ContentViewHolder
{
	final ContentRowHelper owner;
	LinearLayout layout   = null;
	TextView     nameView = null;

	ContentViewHolder( ContentRowHelper owner )
	{
		super();
		this.owner = owner;
	}
}
