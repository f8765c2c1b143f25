/*
 * Plain field container with no logic of its own; each view field starts null until
 * UserArticleRowBuilder fills it, so a view added to the row has to be given a field here before
 * the row can keep it.
 */
package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Views of one user article row, looked up once by UserArticleRowBuilder and kept as the row's
 * tag.
 */
class UserArticleViewHolder
{
	/**
	 * The builder that made this holder, fixed for the holder's life because the field is final.
	 */
	final UserArticleRowBuilder owner;

	TextView categoryName = null;
	TextView userName = null;
	TextView postedOn = null;
	TextView title = null;
	/**
	 * The only text field of type ExpandableTextView; the other texts are plain TextViews.
	 */
	ExpandableTextView description = null;
	ViewPagerIntercept mediaPager = null;
	TextView viewCount = null;
	LinearLayout likeLayout = null;
	ImageView likeIcon = null;
	TextView likeCount = null;
	LinearLayout editLayout = null;
	LinearLayout removeLayout = null;
	LinearLayout shareLayout = null;
	LinearLayout callLayout = null;
	TextView editText = null;
	TextView removeText = null;
	TextView shareText = null;
	TextView callText = null;
	ImageView statusIcon = null;
	/**
	 * Layouts for the article area and its add-post and my-post buttons, kept next to their label
	 * texts below.
	 */
	LinearLayout articleLayout = null;
	LinearLayout addPostLayout = null;
	LinearLayout myPostLayout = null;
	TextView addPostText = null;
	TextView myPostText = null;

	UserArticleViewHolder(UserArticleRowBuilder owner)
	{
		this.owner = owner;
	}
}
