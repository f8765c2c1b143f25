/*
 * Feeds the fragment's item list to its ListView. It draws each Category with ContentRowHelper and
 * any other entry with UnknownTypeView. AdapterRefreshRunnable passes the list in through setItems
 * and then re-sets the adapter, so the adapter holds the fragment's own list object.
 */
package com.lorsato.club.dialogs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.lorsato.club.listing.ContentRowHelper;
import com.lorsato.club.listing.UnknownTypeView;
import com.lorsato.club.model.Category;

/**
 * @Description list adapter for ContentListFragment
 */

class ContentListAdapter extends BaseAdapter {

	final ContentListFragment owner;
	
	private LayoutInflater inflater = null;

	@SuppressWarnings("rawtypes")
	private ArrayList items = new ArrayList();

	private ContentRowHelper contentRowRenderer = null;
	
	private UnknownTypeView emptyRowRenderer = null;
	
	/**
	 * The list must be non-null, because getCount calls size() on it.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ContentListAdapter(final ContentListFragment owner) {
		super();
		this.owner = owner;
		inflater = LayoutInflater.from(owner.getActivity());
		contentRowRenderer = new ContentRowHelper(owner.getActivity(), owner, this);
		emptyRowRenderer = new UnknownTypeView(owner.getActivity(), owner, this);
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Entries that are not a Category come back as null, and getView uses that null to pick the
	 * fallback row.
	 */
	public Object getItem(final int position) {
		Object obj = items.get(position);
		if (obj instanceof Category)
			return (Category) obj;
		return null;
	}

	/**
	 * Every row reports id 0, so the adapter offers no per-row ids.
	 */
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Object itemData = getItem(position);
		
		if (itemData != null) {
			convertView = contentRowRenderer.getView(inflater, convertView, parent, (Category)itemData);
		} else {
			convertView = emptyRowRenderer.getView(inflater, convertView, parent);
			Log.d("Club", "Unknown Type Data");
		}
		Log.d("Club", "ListAdapter Position " + position + " Class Name = " + (itemData != null ? itemData.getClass().getSimpleName() : "null"));	
		return convertView;
	}
}
