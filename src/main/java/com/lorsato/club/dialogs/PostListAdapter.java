/*
 * Feeds a list of Envelope rows to a ListView, picking a view type from the class of each
 * envelope's payload and handing the row to one of eleven renderers built in the constructor. Each
 * renderer receives the activity, the owner and this adapter. The list reference is swapped whole
 * through setItems and read through getItems. getView asks getItemViewType for the type and
 * getItem for the envelope before it delegates.
 */
package com.lorsato.club.dialogs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

import java.util.ArrayList;

class PostListAdapter extends BaseAdapter {

	final ArticleCallbacks									owner;

	private LayoutInflater									inflater				= null;
	/**
	 * Starts empty, so getCount returns 0 before the first setItems; setItems stores the caller's
	 * reference rather than a copy.
	 */
	private ArrayList<Envelope>							items						= new ArrayList<Envelope>();

	private EventRowBinder									eventBinder					= null;
	private MessageItemBinder								messageBinder				= null;
	private ListingRowRenderer								listingBinder				= null;
	private MultipleAdItem									multipleAdBinder		= null;
	private AdViewItem											adBinder				= null;
	private AdvertiseRowRenderer						advertiseBinder			= null;
	private ArticleRowHelper								articleRowHelper		= null;
	private MultipleArticleItem								multipleArticleBinder	= null;
	private UserArticleRowBuilder						userArticleRowBuilder	= null;
	private UserArticleItem									userArticleItem		= null;
	private UnknownTypeView									unknownTypeView		= null;

	public PostListAdapter(final ArticleCallbacks owner) {
		super();
		this.owner = owner;

		// All renderers are created once here, so the owner must already have an activity when the
		// adapter is constructed.
		inflater = LayoutInflater.from(owner.getActivity());
		eventBinder = new EventRowBinder(owner.getActivity(), owner, this);
		messageBinder = new MessageItemBinder(owner.getActivity(), owner, this);
		listingBinder = new ListingRowRenderer(owner.getActivity(), owner, this);
		multipleAdBinder = new MultipleAdItem(owner.getActivity(), owner, this);
		adBinder = new AdViewItem(owner.getActivity(), owner, this);
		advertiseBinder = new AdvertiseRowRenderer(owner.getActivity(), owner, this);
		articleRowHelper = new ArticleRowHelper(owner.getActivity(), owner, this);
		multipleArticleBinder = new MultipleArticleItem(owner.getActivity(), owner, this);
		userArticleRowBuilder = new UserArticleRowBuilder(owner.getActivity(), owner, this);
		userArticleItem = new UserArticleItem(owner.getActivity(), owner, this);
		unknownTypeView = new UnknownTypeView(owner.getActivity(), owner, this);
	}

	public ArrayList<Envelope> getItems() {
		return this.items;
	}

	/**
	 * Replacing the list does not notify the ListView; the caller has to call notifyDataSetChanged
	 * or set the adapter again.
	 */
	public void setItems(final ArrayList<Envelope> list) {
		this.items = list;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		// The list can hold objects of other types when it is filled through a raw list. Those
		// objects return null, which getItemViewType maps to type 0 and which getView leaves
		// unbound, returning convertView as it was passed.
		Object obj = this.items.get(position);
		if (obj instanceof Envelope) {
			return obj;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public synchronized int getItemViewType(int position) {
		// Type 0 stands for a null envelope or a payload of none of the listed classes. The checks
		// run in order, so a payload matching more than one class takes the first type; for
		// example, an Event payload gives 2.
		int type = 0;
		Envelope envelope = (Envelope) getItem(position);
		if (envelope != null) {
			if (envelope.getPayload() instanceof Venue) {
				type = 1;
			} else if (envelope.getPayload() instanceof Event) {
				type = 2;
			} else if (envelope.getPayload() instanceof Inventory) {
				type = 3;
			} else if (envelope.getPayload() instanceof Place) {
				type = 4;
			} else if (envelope.getPayload() instanceof Bucket) {
				type = 5;
			} else if (envelope.getPayload() instanceof Listing) {
				type = 6;
			} else if (envelope.getPayload() instanceof Link) {
				type = 7;
			} else if (envelope.getPayload() instanceof Post) {
				type = 8;
			} else if (envelope.getPayload() instanceof Group) {
				type = 9;
			} else if (envelope.getPayload() instanceof Product) {
				type = 10;
			} else if (envelope.getPayload() instanceof Cart) {
				type = 11;
			}
		}
		return type;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);

		Envelope envelope = (Envelope) getItem(position);
		if (envelope != null) {
			// Renderers are chosen by type number: type 1 (Venue payloads) goes to eventBinder and
			// type 2 (Event payloads) goes to messageBinder. Type 3 (Inventory payloads) and type
			// 0 have no case, so they fall to default, which draws the unknown-type row.
			switch (type) {
				case 1:
					convertView = eventBinder.bindEventView(inflater, convertView, parent, envelope);
					break;
				case 2:
					convertView = messageBinder.getView(inflater, convertView, parent, envelope);
					break;
				case 4:
					convertView = listingBinder.bindView(inflater, convertView, parent, envelope);
					break;
				case 5:
					convertView = multipleAdBinder.getView(inflater, convertView, parent, envelope);
					break;
				case 6:
					convertView = adBinder.getView(inflater, convertView, parent, envelope);
					break;
				case 7:
					convertView = advertiseBinder.bindView(inflater, convertView, parent, envelope);
					break;
				case 8:
					convertView = articleRowHelper.getView(inflater, convertView, parent, envelope);
					break;
				case 9:
					convertView = multipleArticleBinder.getView(inflater, convertView, parent, envelope);
					break;
				case 10:
					convertView = userArticleRowBuilder.bindView(inflater, convertView, parent, envelope);
					break;
				case 11:
					convertView = userArticleItem.getView(inflater, convertView, parent, envelope);
					break;
				default:
					convertView = unknownTypeView.getView(inflater, convertView, parent);
					Log.d("Club", "Unknown Type Data");
					break;
			}
			Log.d("Club", "ListAdapter Position " + position + " Class Name = " + envelope.getClass().getSimpleName());
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than 11, the largest type from getItemViewType, because ListView
		// requires each type to lie between 0 and the count minus one and keeps a recycle pool per
		// type.
		return 13;
	}
}
