/*
 * Binds an ad row in a list: a title, a collapsible description and a Google Mobile Ads
 * medium-rectangle banner whose request is built from the row's Listing. getView inflates the
 * layout once per recycled row and caches the views and an AdView in an AdArticleViewHolder tag.
 * On every bind it fills the text and calls loadAd, so each bind issues a new ad request. Taps on
 * the description toggle its expansion and store the resulting expanded state on the Listing
 * through setTitle.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.lorsato.club.config.AdUnitIds;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Listing;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.R;

public final class AdViewItem implements View.OnClickListener
{
	private Context context = null;
	
	private BaseAdapter adapter = null;
	
	@SuppressWarnings("unused")
	private MediaPagerAdapter adSource = null;
	
	private Fragment fragment = null;

	public AdViewItem(Context context, Fragment fragment, BaseAdapter adapter)
	{
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}
	
	/**
	 * Each tag becomes a keyword, a non-empty getUrl() value is parsed as a yyyy-MM-dd date and
	 * used as the birthday, and getCount() is passed as the gender. A location is added only when
	 * both coordinates are set. Any exception is printed and no ad is loaded.
	 */
	private void loadAd(AdView adView, Listing adData)
	{ 
		try
		{
			// Hex RGB colour extras for the AdMob network, attached through AdMobExtras below.
			final Bundle extras = new Bundle();
			extras.putString("color_bg", "AAAAFF");
			extras.putString("color_bg_top", "FFFFFF");
			extras.putString("color_border", "FFFFFF");
			extras.putString("color_link", "000080");
			extras.putString("color_text", "808080");
			extras.putString("color_url", "008000");
			
			final AdMobExtras adExtras = new AdMobExtras(extras);
			
			final AdRequest.Builder adRequest = new AdRequest.Builder();
			if(null != adData.getTags())
			{
				for(int i=0; i<adData.getTags().size(); i++)
				{
					String adKeyword = adData.getTags().get(i);
					adRequest.addKeyword(adKeyword);
				}
			}
			if(!TextUtils.isEmpty(adData.getUrl()))
			{
				String birthDate = adData.getUrl();
				Log.d("Club", "DATETIME = "+birthDate);
				adRequest.setBirthday(DateHelper.parseDate("yyyy-MM-dd", birthDate));
			}
			adRequest.setGender(adData.getCount());
			// -1 marks an unknown coordinate
			if(-1.0 != adData.getLatitude() &&
					-1.0 != adData.getLongitude())
			{
				// PASSIVE_PROVIDER only labels the Location; no location fix is requested here.
				Location location = new Location(LocationManager.PASSIVE_PROVIDER);
				location.setLatitude(adData.getLatitude());
				location.setLongitude(adData.getLongitude());
				adRequest.setLocation(location);
			}
			
			adRequest.addNetworkExtras(adExtras);
			
			adView.loadAd(adRequest.build());
			
			Log.d("ADMOB", "OnCreate");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A null view means a new row is inflated; otherwise the holder stored in the view's tag is
	 * reused.
	 */
	public synchronized View getView(LayoutInflater inflater, 
			View view, ViewGroup viewGroup, Envelope adObject)
	{
		AdArticleViewHolder tagger = null;
		if(null == view) 
		{
			view = inflater.inflate(R.layout.xadmobitem_row, viewGroup, false);
			tagger = new AdArticleViewHolder(this);
			tagger.titleView = (TextView) view.findViewById(R.id.txt_Title);
			tagger.titleView.setTypeface(FontUtils.
					loadTypeface(context.getResources(), 
							"Roboto_Medium.ttf"));
			tagger.descriptionView = (ExpandableTextView) view.findViewById(R.id.extxt_Description);
			tagger.descriptionView.setTypeface(FontUtils.
					loadTypeface(context.getResources(), 
							"Roboto_Regular.ttf"));
			
			tagger.contentLayout = (LinearLayout) view.findViewById(R.id.llay_adview_container);
			// The AdView is created in code once per inflated row, so a recycled row keeps and
			// reloads the same AdView.
			tagger.adView = new AdView(context);
			tagger.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			tagger.adView.setAdUnitId(AdUnitIds.getAdUnitId(
					Integer.parseInt("6")));
			tagger.contentLayout.addView(tagger.adView);
			
			view.setTag(tagger);
		} 
		else 
		{
			tagger = (AdArticleViewHolder) view.getTag();
		}
		if(null != adObject && null != tagger) 
		{
			final Listing adData = (Listing) adObject.getPayload();
			if(null != adData) 
			{
				// Both branches show the title; an empty title sets "" so a recycled row does not
				// keep the previous title.
				if(TextUtils.isEmpty(adData.getTitle())) 
				{
					tagger.titleView.setVisibility(View.VISIBLE);
					tagger.titleView.setText("");					
				}
				else 
				{
					tagger.titleView.setVisibility(View.VISIBLE);
					tagger.titleView.setText(adData.getTitle());
				}
				final String description = adData.getSubtitle();
				if(!TextUtils.isEmpty(description))
				{
					tagger.descriptionView.setVisibility(View.VISIBLE);
					// Over 80 characters, the text is trimmed to 80 with a continue-reading span,
					// e.g. 120 characters shows the first 80. Shorter text resets trim and span to
					// 0, clearing settings left by a recycled row.
					if(description.length() > 80)
					{
						tagger.descriptionView.setTrimLength(80);
						tagger.descriptionView.setSpanLength(ExpandableTextView.CONTINUE_READING_LENGTH);
						tagger.descriptionView.setSpannable(true);
					}
					else
					{
						tagger.descriptionView.setTrimLength(0);
						tagger.descriptionView.setSpanLength(0);
						tagger.descriptionView.setSpannable(false);
					}
					tagger.descriptionView.setTag(adData);
					tagger.descriptionView.setOnClickListener(this);
					tagger.descriptionView.setClicked(adData.isEnabled());
					tagger.descriptionView.setText(description);
				}
				else
				{
					tagger.descriptionView.setVisibility(View.GONE);
				}
				loadAd(tagger.adView, adData);
			}
		}
		return view;
	}
	public void onClick(View view)
	{
		// Only the description view carries a Listing tag with this listener; a null tag is
		// ignored.
		final Listing listing = (Listing) view.getTag();
		if(null != listing)
		{
			final int resourceId = view.getId();
			
			if(resourceId == R.id.extxt_Description)
			{
				if(view instanceof ExpandableTextView)
				{
					((ExpandableTextView) view).onClick(view);
				}
				boolean flag = ((ExpandableTextView) view).isExpanded();
				listing.setTitle(flag);
			}
		}
	}
}
