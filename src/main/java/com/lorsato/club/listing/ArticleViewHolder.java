/*
 * Holds the views of one article row, so getView looks them up once at inflation and reads them
 * back from the row's tag when the row is reused.
 */
package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.utility.ViewPagerIntercept;

class ArticleViewHolder
{
	final ArticleRowHelper owner;
	TextView       title       = null;
	TextView       description = null;
	ImageView      image       = null;
	ViewPagerIntercept viewPager   = null;
	ImageView      shareButton = null;

	ArticleViewHolder( ArticleRowHelper owner )
	{
		super();
		this.owner = owner;
	}
}
