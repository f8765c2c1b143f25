/*
 * Turns the wall's item list into list rows. getItemViewType maps each Envelope to a number by the
 * class of its payload, and getView passes the row to the renderer built for that number in the
 * constructor. Each renderer gets the activity, the fragment and this adapter. Items that are not
 * Envelopes read as null from getItem. setItems swaps in the list that AdapterUpdateRunnable hands
 * over on the UI thread.
 */
package com.lorsato.club.dialogs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

import java.util.ArrayList;

class WallAdapter extends BaseAdapter {
	
	final WallFragment wall;
	private LayoutInflater inflater = null;
	/**
	 * Starts empty so getCount returns 0 before the first setItems; setItems keeps a reference to
	 * the caller's list, not a copy.
	 */
	private ArrayList items = new ArrayList();
	private EventRowBinder typeOneRenderer = null ;
	private MessageItemBinder typeTwoRenderer = null ;
	private ListingRowRenderer typeFourRenderer = null ;
	private MultipleAdItem typeFiveRenderer = null ;
	private AdViewItem typeSixRenderer = null ;
	private AdvertiseRowRenderer typeSevenRenderer = null ;
	private ArticleRowHelper typeEightRenderer = null ;
	private MultipleArticleItem  typeNineRenderer = null ;
	private UserArticleRowBuilder typeTenRenderer = null ;
	private UserArticleItem typeElevenRenderer = null ;
	private UnknownTypeView unknownRenderer = null ;
	
	/**
	 * Needs the fragment attached to an activity, since the inflater and every renderer are built
	 * from getActivity(); WallFragment builds the adapter in onCreate.
	 */
	public WallAdapter(WallFragment wall) {
		this.wall = wall;
		inflater = LayoutInflater.from(wall.getActivity());
		typeOneRenderer = new EventRowBinder(wall.getActivity(),wall,this);
		typeTwoRenderer = new MessageItemBinder(wall.getActivity(),wall,this);
		typeFourRenderer = new ListingRowRenderer(wall.getActivity(),wall,this);
		typeFiveRenderer = new MultipleAdItem(wall.getActivity(),wall,this);
		typeSixRenderer = new AdViewItem(wall.getActivity(),wall,this);
		typeSevenRenderer = new AdvertiseRowRenderer(wall.getActivity(),wall,this);
		typeEightRenderer = new ArticleRowHelper(wall.getActivity(),wall,this);
		typeNineRenderer = new MultipleArticleItem(wall.getActivity(),wall,this);
		typeTenRenderer = new UserArticleRowBuilder(wall.getActivity(),wall,this);
		typeElevenRenderer = new UserArticleItem(wall.getActivity(),wall,this);
		unknownRenderer = new UnknownTypeView(wall.getActivity(),wall,this);
	}

	/**
	 * Does not notify the list itself; AdapterUpdateRunnable follows it with setAdapter or
	 * notifyDataSetChanged.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int arg0) {
		// Throws like ArrayList.get for an index outside the list. A non-Envelope item gives null,
		// which getItemViewType maps to type 0 and for which getView returns the recycled view
		// unchanged.
		Object object = items.get(arg0);
		return (object instanceof Envelope) ? object :null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public synchronized int getItemViewType(int index) {
		// The first matching instanceof wins, in this order; e.g. an Envelope whose payload is a
		// Place gives 4, and one whose payload matches none of the listed classes gives 0.
		Envelope env = (Envelope) getItem(index);
		if (env != null) {
			if (env.getPayload() instanceof Venue) {
				return 1;
			} else if (env.getPayload() instanceof Event) {
				return 2;
			} else if (env.getPayload() instanceof Inventory) {
				return 3;
			} else if (env.getPayload() instanceof Place) {
				return 4;
			} else if (env.getPayload() instanceof Bucket) {
				return 5;				
			} else if (env.getPayload() instanceof Listing) {
				return 6;
			} else if (env.getPayload() instanceof Link) {
				return 7;
			} else if (env.getPayload() instanceof Post) {// post
				return 8;
			} else if (env.getPayload() instanceof Group) {
				return 9;
			} else if (env.getPayload() instanceof Product) {
				return 10;
			} else if (env.getPayload() instanceof Cart) {
				return 11;
			} else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public synchronized View getView(int index, View cachedView,ViewGroup parent) {
		View view = cachedView;
		int type = getItemViewType(index);
		Envelope envelope = (Envelope) getItem(index);
		if (envelope != null) {
			// Types without a case, including 0, fall to default and the unknown-row renderer.
			// Each renderer may reuse cachedView, which works because ListView only passes back a
			// recycled view of the same type.
			switch (type) {
			case 1:
				view = typeOneRenderer.bindEventView(inflater, cachedView, parent, envelope);
				break;
			case 2:
				view = typeTwoRenderer.getView(inflater, cachedView, parent, envelope);
				break;
			case 4:
				view = typeFourRenderer.bindView(inflater, cachedView, parent, envelope);
				break;
			case 5:
				view = typeFiveRenderer.getView(inflater, cachedView, parent, envelope);
				break;
			case 6:
				view = typeSixRenderer.getView(inflater, cachedView, parent, envelope);
				break;
			case 7:
				view = typeSevenRenderer.bindView(inflater, cachedView, parent, envelope);
				break;
			case 8:
				view = typeEightRenderer.getView(inflater, cachedView, parent, envelope);
				break;
			case 9:
				view = typeNineRenderer.getView(inflater, cachedView, parent, envelope);
				break;
			case 10:
				view = typeTenRenderer.bindView(inflater, cachedView, parent, envelope);
				break;
			case 11:
				view = typeElevenRenderer.getView(inflater, cachedView, parent, envelope);
				break;
			default:
				view = unknownRenderer.getView(inflater,cachedView,parent);
				Log.d("Club", "Unknown Type Data");
				break;
			}
			Log.d("Club", "ListAdapter Position "+index+" Class Name = "+envelope.getClass().getSimpleName());
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 13;
	}

}
