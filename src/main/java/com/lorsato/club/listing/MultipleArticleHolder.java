/*
 * Holds the pager view of one multiple-article row, stored as the row's tag.
 */
package com.lorsato.club.listing;

import com.lorsato.club.utility.ViewPagerIntercept;

class MultipleArticleHolder
{
	final MultipleArticleItem parent;
	
	ViewPagerIntercept viewPager = null;
	
	MultipleArticleHolder(MultipleArticleItem parent)
	{
		this.parent = parent;
	}
}
