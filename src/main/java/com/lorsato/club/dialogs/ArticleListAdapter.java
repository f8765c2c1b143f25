/*
 * Feeds the fragment's ListView. Each row should be an Envelope, and the class of its payload
 * picks a view type number that getView turns into a call on one renderer object. All renderers
 * are built once in the constructor from the fragment's activity, the fragment and the adapter
 * itself, then reused for every row. The row list is swapped in whole through setItems, which
 * ItemsUpdater calls on the UI thread before it attaches the adapter or notifies the list.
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
import com.lorsato.club.model.Group;
import com.lorsato.club.model.Link;
import com.lorsato.club.model.Listing;
import com.lorsato.club.model.Post;
import com.lorsato.club.model.Product;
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

class ArticleListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Replaced, not copied, by setItems, so the adapter shares the list object it is handed; it
	 * starts empty so getCount is 0 before the first load.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * One renderer per view type, named by the number getItemViewType returns; types 0 and 3 both
	 * go to unknownRenderer instead.
	 */
	private EventRowBinder typeOneRenderer = null;
	private MessageItemBinder typeTwoRenderer = null;
	private ListingRowRenderer typeFourRenderer = null;
	private MultipleAdItem typeFiveRenderer = null;
	private AdViewItem typeSixRenderer = null;
	private AdvertiseRowRenderer typeSevenRenderer = null;
	private ArticleRowHelper typeEightRenderer = null;
	private MultipleArticleItem typeNineRenderer = null;
	private UserArticleRowBuilder typeTenRenderer = null;
	private UserArticleItem typeElevenRenderer = null;
	private UnknownTypeView unknownRenderer = null;
	final ArticleListFragment fragment;

	public ArticleListAdapter(ArticleListFragment fragment) {
		this.fragment = fragment;
		// The inflater and every renderer take the activity here, so the fragment must already be
		// attached when the adapter is built, as it is in onCreate.
		this.inflater = LayoutInflater.from(this.fragment.getActivity());
		this.typeOneRenderer = new EventRowBinder(this.fragment.getActivity() ,this.fragment ,this);
		this.typeTwoRenderer = new MessageItemBinder(this.fragment.getActivity() ,this.fragment ,this);
		this.typeFourRenderer = new ListingRowRenderer(this.fragment.getActivity() ,this.fragment ,this);
		this.typeFiveRenderer = new MultipleAdItem(this.fragment.getActivity() ,this.fragment ,this);
		this.typeSixRenderer = new AdViewItem(this.fragment.getActivity() ,this.fragment ,this);
		this.typeSevenRenderer = new AdvertiseRowRenderer(this.fragment.getActivity() ,this.fragment ,this);
		this.typeEightRenderer = new ArticleRowHelper(this.fragment.getActivity() ,this.fragment ,this);
		this.typeNineRenderer = new MultipleArticleItem(this.fragment.getActivity() ,this.fragment ,this);	
		this.typeTenRenderer = new UserArticleRowBuilder(this.fragment.getActivity() ,this.fragment ,this);
		this.typeElevenRenderer = new UserArticleItem(this.fragment.getActivity() ,this.fragment ,this);
		this.unknownRenderer = new UnknownTypeView(this.fragment.getActivity(),this.fragment,this);
	}

	/**
	 * Returns the live list, not a copy; ArticleListEmptyTextUpdater reads its size to decide
	 * whether to show the empty image.
	 */
	public ArrayList getItems() {
		return this.items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Rows that are not Envelopes give null, which getItemViewType maps to type 0 and getView
	 * skips; a position outside the list throws IndexOutOfBoundsException from ArrayList.
	 */
	public synchronized Object getItem(int position) {
		
		Object elementObject = this.items.get(position);
		if ((elementObject instanceof Envelope)) 
		{	
			return elementObject; // Actual Item;
		}
		return null;
	}

	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	public synchronized int getItemViewType(int position) {
		
		// Payload checks run in order and the first match wins; for example a row whose payload is
		// a Bucket gets 5 and is drawn by typeFiveRenderer. A null row or an unmatched payload
		// gives 0.
		Envelope envelope = (Envelope) getItem(position);
		if (envelope != null) {
			
			if ((envelope.getPayload() instanceof com.lorsato.club.model.Venue)) {
				
				return 1;
			}
			else if ((envelope.getPayload() instanceof com.lorsato.club.model.Event)) {
				
				return 2;
			}
			else if ((envelope.getPayload() instanceof com.lorsato.club.model.Inventory)) {
				
				return 3;
			}
			else if ((envelope.getPayload() instanceof com.lorsato.club.model.Place)) {
				
				return 4;
			}			
			else if ((envelope.getPayload() instanceof Bucket)) {
				
				return 5;
			}
			else if ((envelope.getPayload() instanceof Listing)) {
				
				return 6;
			}
			else if ((envelope.getPayload() instanceof Link)) {
				
				return 7;
			}			
			else if ((envelope.getPayload() instanceof Post)) {
				
				return 8;
			}
			else if ((envelope.getPayload() instanceof Group)) {
				
				return 9;
			}
			else if ((envelope.getPayload() instanceof Product)) {
				
				return 10;
			}
			else if ((envelope.getPayload() instanceof Cart)) {
				
				return 11;
			}
		} 

		return 0; // Unknown_Item_Type
	}

	public synchronized View getView(int position, View convertView ,ViewGroup parent) {
		
		int dummyViewType = getItemViewType(position);
		Envelope envelope = (Envelope) getItem(position);
		if (envelope != null) {

			// Types 0 and 3 and any other number go to unknownRenderer, which gets no envelope;
			// each other case passes the envelope to its own renderer and keeps the view it
			// returns.
			switch (dummyViewType) {

			case 0: {

				convertView = this.unknownRenderer.getView(this.inflater, convertView, parent);
				Log.d("Club" , "Unknown Type Data");

				break;
			}

			case 1:
			
				convertView = this.typeOneRenderer.bindEventView(this.inflater ,convertView ,parent , envelope);
				break;
			case 2:
				
				convertView = this.typeTwoRenderer.getView(this.inflater ,convertView ,parent ,envelope);
				break;
			case 3:
				
				convertView = this.unknownRenderer.getView(this.inflater ,convertView ,parent );
				Log.d("Club" , "Unknown Type Data");
				break;
			case 4:
				
				convertView = this.typeFourRenderer.bindView(this.inflater ,convertView ,parent ,envelope);
				break;
			case 5:
				
				convertView = this.typeFiveRenderer.getView(this.inflater ,convertView ,parent ,envelope);
				break;
			case 6:					
				
				convertView = this.typeSixRenderer.getView(this.inflater ,convertView ,parent ,envelope);
				break;
			case 7:
				
				convertView = this.typeSevenRenderer.bindView(this.inflater ,convertView ,parent ,envelope);
				break;	
			case 8:
				
				convertView = this.typeEightRenderer.getView(this.inflater ,convertView ,parent ,envelope);
				break;
			case 9:
				
				convertView = this.typeNineRenderer.getView(this.inflater ,convertView ,parent ,envelope);
				break;	
			case 10:
				
				convertView = this.typeTenRenderer.bindView(this.inflater ,convertView ,parent ,envelope);
				break;
			case 11:
				
				convertView = this.typeElevenRenderer.getView(this.inflater ,convertView ,parent ,envelope);
				break;
			default:
				
				convertView = this.unknownRenderer.getView(this.inflater, convertView, parent);
				Log.d("Club", "Unknown Type Data");
				break;				
			}

			Log.d("Club", "ListAdapter Position " + position + " Class Name = " + envelope.getClass().getSimpleName());
		}
		// For a non-Envelope row no renderer runs and convertView is returned as it came in.
		return convertView;
	}

	/**
	 * Must be greater than every value getItemViewType can return, which is 0 through 11, because
	 * ListView keeps one recycling pool per type below this count.
	 */
	public int getViewTypeCount() {
		return 13;
	}
}
