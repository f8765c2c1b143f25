/*
 * Plain holder of view references for one row owned by a SubArticleView; the constructor records
 * only the owner and leaves every view field null for the caller to assign.
 */
package com.lorsato.club.listing;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.utility.ViewPagerIntercept;

class ArticleMediaHolder {
    final SubArticleView owner;
    TextView titleView;
    TextView nameView;
    ImageView iconView;
    ViewPagerIntercept mediaPager;
    ImageView statusView;

    ArticleMediaHolder(SubArticleView owner) {
        this.owner = owner;
        titleView = null;
        nameView = null;
        iconView = null;
        mediaPager = null;
        statusView = null;
    }
}
