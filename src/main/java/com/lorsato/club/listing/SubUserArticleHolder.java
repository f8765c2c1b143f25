/*
 * Plain field container with no logic of its own; each view field starts null until
 * SubUserArticleView fills it, so a view added to the page has to be given a field here before the
 * page can keep it.
 */
package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Views of one user article page, looked up once by SubUserArticleView and kept as the page's
 * tag.
 */
class SubUserArticleHolder
{
	/**
	 * The view that built this holder, fixed for the holder's whole life because the field is
	 * final.
	 */
	final SubUserArticleView owner;

	TextView categoryNameText = null;
	TextView userNameText = null;
	TextView postedOnText = null;
	TextView titleText = null;
	TextView descriptionText = null;
	TextView viewCountText = null;
	TextView likeCountText = null;
	TextView editLabel = null;
	TextView removeLabel = null;
	TextView shareLabel = null;
	TextView callLabel = null;
	ViewPagerIntercept mediaPager = null;
	LinearLayout likeContainer = null;
	LinearLayout editButton = null;
	LinearLayout removeButton = null;
	LinearLayout shareButton = null;
	LinearLayout callButton = null;
	ImageView likeIcon = null;
	ImageView statusIcon = null;

	SubUserArticleHolder(SubUserArticleView owner)
	{
		this.owner = owner;
	}
}
