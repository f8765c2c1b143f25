/*
 * Holds the pager view of one multiple-ad row, cached in the row's tag.
 */
package com.lorsato.club.listing;

import com.lorsato.club.utility.ViewPagerIntercept;

class MultipleAdHolder
{
	final MultipleAdItem parent;
	
	ViewPagerIntercept viewPager = null;
	
	MultipleAdHolder(MultipleAdItem parent)
	{
		this.parent = parent;
	}
}
