/*
 * Backs the directory list view. Each item is expected to be an Envelope, and its payload class
 * picks a view type from 0 to 11. getView passes the row to one of ten binder objects built once
 * in the constructor, or to a fallback unknown-type view. Items sit in a plain list that callers
 * swap in with setItems, and the caller must then refresh the list view itself. getItem,
 * getItemViewType and getView hold the adapter's lock while they read the list.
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

/**
 * Bound to one DirectoryFragment, whose activity must already be attached when the adapter is
 * constructed.
 */
class DirectoryAdapter extends BaseAdapter {
	final DirectoryFragment fragment;
	private LayoutInflater inflater = null;
	/**
	 * Starts empty, so getCount is 0 until setItems. The raw list may hold non-Envelope objects,
	 * which render as unknown rows.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * One binder per view type, shared by every row of that type. The number in each name matches
	 * the type value from getItemViewType; there is no binder for types 0 and 3.
	 */
	private EventRowBinder typeOneHolder = null;
	private MessageItemBinder typeTwoHolder = null;
	private ListingRowRenderer typeFourHolder = null;
	private MultipleAdItem typeFiveHolder = null;
	private AdViewItem typeSixHolder = null;
	private AdvertiseRowRenderer typeSevenHolder = null;
	private ArticleRowHelper typeEightHolder = null;
	private MultipleArticleItem typeNineHolder = null;
	private UserArticleRowBuilder typeTenHolder = null;
	private UserArticleItem typeElevenHolder = null;

	/**
	 * Handles type 0, type 3, any unmatched type, and items that are not Envelopes.
	 */
	private UnknownTypeView unknownHolder = null;

	@SuppressWarnings({"unchecked"})
	public DirectoryAdapter(DirectoryFragment fragment) {
		super();
		this.fragment = fragment;
		// The inflater comes from the fragment's activity, and each binder is also given that
		// activity, the fragment and this adapter.
		inflater = LayoutInflater.from(fragment.getActivity());

		typeOneHolder = new EventRowBinder(fragment.getActivity(), fragment, this);
		typeTwoHolder = new MessageItemBinder(fragment.getActivity(), fragment, this);
		typeFourHolder = new ListingRowRenderer(fragment.getActivity(), fragment, this);
		typeFiveHolder = new MultipleAdItem(fragment.getActivity(), fragment, this);
		typeSixHolder = new AdViewItem(fragment.getActivity(), fragment, this);
		typeSevenHolder = new AdvertiseRowRenderer(fragment.getActivity(), fragment, this);
		typeEightHolder = new ArticleRowHelper(fragment.getActivity(), fragment, this);
		typeNineHolder = new MultipleArticleItem(fragment.getActivity(), fragment, this);
		typeTenHolder = new UserArticleRowBuilder(fragment.getActivity(), fragment, this);
		typeElevenHolder = new UserArticleItem(fragment.getActivity(), fragment, this);

		unknownHolder = new UnknownTypeView(fragment.getActivity(), fragment, this);
	}

	/**
	 * Returns the live list, not a copy, so callers that change it off the UI thread clone it
	 * first, as the load task does.
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * Only replaces the reference and does not notify. The list view shows the new items after
	 * notifyDataSetChanged or setAdapter, as DirectoryListUpdater calls.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		Object object = items.get(position);
		// Any non-Envelope item comes back as null, which getItemViewType maps to type 0 and
		// getView to the unknown view.
		return object instanceof Envelope ? object : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public synchronized int getItemViewType(int position) {
		// This cast cannot fail, because getItem only returns an Envelope or null.
		Envelope entry = (Envelope) getItem(position);
		// Stays 0 for a null entry or for a payload that matches none of the classes below.
		int TYPE_VENUE = 0;

		if (entry != null) {
			Object envelope = entry.getPayload();
			// The classes are tested in this order and the first match wins, so a payload that is
			// an instance of two listed classes gets the earlier type.
			if (envelope instanceof Venue) {
				TYPE_VENUE = 1;
			} else if (envelope instanceof Event) {
				TYPE_VENUE = 2;
			} else if (envelope instanceof Inventory) {
				TYPE_VENUE = 3;
			} else if (envelope instanceof Place) {
				TYPE_VENUE = 4;
			} else if (envelope instanceof Bucket) {
				TYPE_VENUE = 5;
			} else if (envelope instanceof Listing) {
				TYPE_VENUE = 6;
			} else if (envelope instanceof Link) {
				TYPE_VENUE = 7;
			} else if (envelope instanceof Post) {
				TYPE_VENUE = 8;
			} else if (envelope instanceof Group) {
				TYPE_VENUE = 9;
			} else if (envelope instanceof Product) {
				// For example, a Product payload yields 10, which getView sends to
				// typeTenHolder.bindView.
				TYPE_VENUE = 10;
			} else if (envelope instanceof Cart) {
				TYPE_VENUE = 11;
			}
		}
		return TYPE_VENUE;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// ListView only passes back a convertView that was created for the same view type, which
		// is what lets each binder reuse it.
		final int TYPE_VENUE = getItemViewType(position);

		Envelope entry = (Envelope) getItem(position);
		if (entry != null) {
			switch (TYPE_VENUE) {
				// Types 0 and 3 both go to the unknown view, so Inventory payloads render as
				// unknown rows.
				case 0:
					rowView = unknownHolder.getView(inflater, convertView, parent);
					Log.d("Club", "Unknown Type Data");
					break;
				case 1:
					rowView = typeOneHolder.bindEventView(inflater, convertView, parent, entry);
					break;
				case 2:
					rowView = typeTwoHolder.getView(inflater, convertView, parent, entry);
					break;
				case 3:
					rowView = unknownHolder.getView(inflater, convertView, parent);
					Log.d("Club", "Unknown Type Data");
					break;
				case 4:
					rowView = typeFourHolder.bindView(inflater, convertView, parent, entry);
					break;
				case 5:
					rowView = typeFiveHolder.getView(inflater, convertView, parent, entry);
					break;
				case 6:
					rowView = typeSixHolder.getView(inflater, convertView, parent, entry);
					break;
				case 7:
					rowView = typeSevenHolder.bindView(inflater, convertView, parent, entry);
					break;
				case 8:
					rowView = typeEightHolder.getView(inflater, convertView, parent, entry);
					break;
				case 9:
					rowView = typeNineHolder.getView(inflater, convertView, parent, entry);
					break;
				case 10:
					rowView = typeTenHolder.bindView(inflater, convertView, parent, entry);
					break;
				case 11:
					rowView = typeElevenHolder.getView(inflater, convertView, parent, entry);
					break;
				default:
					rowView = unknownHolder.getView(inflater, convertView, parent);
					Log.d("Club", "Unknown Type Data");
			}
			// Logs the Envelope's own class name, not its payload's.
			Log.d("Club", "ListAdapter Position " + position + " Class Name = " + entry.getClass().getSimpleName());
		} else {
			// A non-Envelope item still gets a row, so the row count keeps matching getCount.
			rowView = unknownHolder.getView(inflater, convertView, parent);
		}

		return rowView;
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than the largest value getItemViewType returns, which is 11; 13 meets
		// that.
		return 13;
	}
}
