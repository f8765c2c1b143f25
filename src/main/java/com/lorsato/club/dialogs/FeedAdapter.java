/*
 * Fills the calendar fragment's feed list, drawing each row with a renderer chosen by the class of
 * the row's payload. Only Envelope entries count as rows; getItem returns null for anything else,
 * and getView then hands back convertView unchanged. getItemViewType maps eleven payload classes
 * to types 1 to 11, and getView dispatches on that number to one renderer each, with Inventory and
 * any unmatched Envelope drawn by the placeholder. Every renderer gets the activity, the fragment
 * and this adapter.
 */
package com.lorsato.club.dialogs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.lorsato.club.listing.AdViewItem;
import com.lorsato.club.listing.AdvertiseRowRenderer;
import com.lorsato.club.listing.ArticleRowHelper;
import com.lorsato.club.listing.EventRowBinder;
import com.lorsato.club.listing.ListingRowRenderer;
import com.lorsato.club.listing.MessageItemBinder;
import com.lorsato.club.listing.MultipleAdItem;
import com.lorsato.club.listing.MultipleArticleItem;
import com.lorsato.club.listing.UnknownTypeView;
import com.lorsato.club.listing.UserArticleItem;
import com.lorsato.club.listing.UserArticleRowBuilder;
import com.lorsato.club.model.Bucket;
import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Event;
import com.lorsato.club.model.Group;
import com.lorsato.club.model.Inventory;
import com.lorsato.club.model.Link;
import com.lorsato.club.model.Listing;
import com.lorsato.club.model.Place;
import com.lorsato.club.model.Post;
import com.lorsato.club.model.Product;
import com.lorsato.club.model.Venue;

class FeedAdapter extends BaseAdapter {
	
	final EventCalendarFragment fragment;
	
	private LayoutInflater inflater=null;
	/**
	 * Starts empty, so getCount is 0 before setItems is called.
	 */
	private ArrayList items=new ArrayList();
	
	private EventRowBinder calendarRenderer=null;
	private MessageItemBinder scheduleRenderer=null;
	private ListingRowRenderer photoRenderer=null;
	private MultipleAdItem noteRenderer=null;
	private AdViewItem alertRenderer=null;
	private AdvertiseRowRenderer reminderRenderer=null;
	private ArticleRowHelper menuRenderer=null;
	private MultipleArticleItem badgeRenderer=null;
	private UserArticleRowBuilder bannerRenderer=null;
	private UserArticleItem footerRenderer=null;
	
	private UnknownTypeView placeholderRenderer=null;

	
	/**
	 * Must be built while the fragment is attached, since the inflater and every renderer take its
	 * activity.
	 */
	public FeedAdapter(EventCalendarFragment fragment){
		this.fragment=fragment;
		inflater=LayoutInflater.from(this.fragment.getActivity());
		
		calendarRenderer=new EventRowBinder(this.fragment.getActivity(),this.fragment,this);
		scheduleRenderer=new MessageItemBinder(this.fragment.getActivity(),this.fragment,this);
		photoRenderer=new ListingRowRenderer(this.fragment.getActivity(),this.fragment,this);
		noteRenderer=new MultipleAdItem(this.fragment.getActivity(),this.fragment,this);
		alertRenderer=new AdViewItem(this.fragment.getActivity(),this.fragment,this);
		reminderRenderer=new AdvertiseRowRenderer(this.fragment.getActivity(),this.fragment,this);
		menuRenderer=new ArticleRowHelper(this.fragment.getActivity(),this.fragment,this);
		badgeRenderer=new MultipleArticleItem(this.fragment.getActivity(),this.fragment,this);
		bannerRenderer=new UserArticleRowBuilder(this.fragment.getActivity(),this.fragment,this);
		footerRenderer=new UserArticleItem(this.fragment.getActivity(),this.fragment,this);
		
		placeholderRenderer=new UnknownTypeView(this.fragment.getActivity(),this.fragment,this);
		
	}
	
	/**
	 * @param items the items to set
	 */
	public void setItems(ArrayList items) {
		// Keeps the caller's list itself rather than a copy and does not call
		// notifyDataSetChanged, so the caller must do that for the list to redraw.
		this.items =items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		// Entries that are not Envelope come back as null, which getItemViewType turns into type
		// 0.
		Object data=items.get(position);
		return (data instanceof Envelope) ? data : null;
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public synchronized int getItemViewType(int position) {
		// Stays 0 for a null item or a payload of none of the listed classes; for example an
		// Envelope holding an Event gives 2.
		int result = 0;
		Envelope item = (Envelope) this.getItem(position);
		if (item != null) {
			// Tested in this order, so a payload that is an instance of several listed classes
			// takes the first match.
			if (item.getPayload() instanceof Venue) {
				result = 1;
			} else if (item.getPayload() instanceof Event) {
				result = 2;
			} else if (item.getPayload() instanceof Inventory) {
				result = 3;
			} else if (item.getPayload() instanceof Place) {
				result = 4;
			} else if (item.getPayload() instanceof Bucket) {
				result = 5;
			} else if (item.getPayload() instanceof Listing) {
				result = 6;
			} else if (item.getPayload() instanceof Link) {
				result = 7;
			} else if (item.getPayload() instanceof Post) {
				result = 8;
			} else if (item.getPayload() instanceof Group) {
				result = 9;
			} else if (item.getPayload() instanceof Product) {
				result = 10;
			} else if (item.getPayload() instanceof Cart) {
				result = 11;
			}
		}
		return result;
	}

	@Override
	public synchronized View getView(int position, View convertView,
			ViewGroup parent) {
		View convertedView=convertView;
		int type=this.getItemViewType(position);
		Envelope item=(Envelope)this.getItem(position);
		// A null item skips every renderer and returns convertView as given, which may be null.
		if(item!=null){
			switch(type){
			case 1:
				// Each case passes the inflater, the recycled view and the parent; all renderers
				// but the placeholder also get the Envelope.
				convertedView=calendarRenderer.bindEventView(inflater,convertView, parent, item);
				break;
			case 2:
				convertedView=scheduleRenderer.getView(inflater,convertView, parent, item);
				break;
			case 3:
				// Inventory payloads are drawn by the placeholder, the same as an unknown type.
				convertedView=placeholderRenderer.getView(inflater,convertView, parent);
				Log.d("Club", "Unknown Type Data");
				break;
			case 4:
				convertedView=photoRenderer.bindView(inflater,convertView, parent, item);
				break;
			case 5:
				convertedView=noteRenderer.getView(inflater,convertView, parent, item);
				break;
			case 6:
				convertedView=alertRenderer.getView(inflater,convertView, parent, item);
				break;
			case 7:
				convertedView=reminderRenderer.bindView(inflater,convertView, parent, item);
				break;
			case 8:
				convertedView=menuRenderer.getView(inflater,convertView, parent, item);
				break;
			case 9:
				convertedView=badgeRenderer.getView(inflater,convertView, parent, item);
				break;
			case 10:
				convertedView=bannerRenderer.bindView(inflater,convertView, parent, item);
				break;
			case 11:
				convertedView=footerRenderer.getView(inflater,convertView, parent, item);
				break;
			default:
				// Reached for type 0, an Envelope whose payload matched no listed class.
				convertedView=placeholderRenderer.getView(inflater,convertView, parent);
				Log.d("Club", "Unknown Type Data");
				break;
			}
			// Logs the class of the Envelope, not of its payload.
			Log.d("Club", "ListAdapter Position "+position+" Class Name = "+item.getClass().getSimpleName());
		
		}
		
		return convertedView;
	}
	
	@Override
	public int getViewTypeCount() {
		// List views keep recycled views per type, so the count must exceed the highest type
		// returned, 11; 13 covers 0 to 11.
		return 13;
	}
	
	
}
