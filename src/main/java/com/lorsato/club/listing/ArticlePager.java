package com.lorsato.club.listing;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.club.utility.ViewPagerIntercept;

/**
 * Views of one multiple-user-article row (its article pager and the add, see-all and my-post
 * buttons), looked up once by UserArticleItem and kept as the row's tag.
 */
class ArticlePager
{
	final UserArticleItem owner;

	ViewPagerIntercept viewPager = null;
	LinearLayout articleContainer = null;
	LinearLayout addUserPostLayout = null;
	LinearLayout seeAllLayout = null;
	LinearLayout myPostLayout = null;
	TextView addUserPostText = null;
	TextView seeAllText = null;
	TextView myPostText = null;

	ArticlePager(UserArticleItem owner)
	{
		this.owner = owner;
	}
}
