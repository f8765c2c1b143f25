/*
 * Groups the thumbnail, zoom view and play icon of one media page so the adapter can configure
 * them together.
 */
package com.lorsato.club.gallery;

import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class ItemViewHolder {

	final MediaPagerAdapter owner;

	NetworkImageView thumbnail;

	ImageViewTouch zoomView;

	ImageView playIcon;

	ItemViewHolder(MediaPagerAdapter owner) {
		this.owner = owner;

		thumbnail = null;
		zoomView = null;
		playIcon = null;
	}
}
