/*
 * Adapts a list of Folder objects for an ExpandableListView, with each Folder's getChildren list
 * supplying its child rows. The group list is stored as given, not copied, so the caller must call
 * notifyDataSetChanged after changing it. Group rows are one-line text views, and child rows are
 * handed to FacilityRowBinder, which receives the owner fragment and this adapter.
 */
package com.lorsato.club.expandablelistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorsato.club.dialogs.FacilityListFragment;
import com.lorsato.club.listing.FacilityRowBinder;
import com.lorsato.club.model.Folder;
import com.lorsato.club.model.Gallery;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

/**
 * The facility groups (Folder) with their facilities (Gallery) as children. Group rows show the
 * group's name; facility rows are bound by FacilityRowBinder.
 */
public class FacilityGroupData extends BaseExpandableListAdapter {

	private final ArrayList groups;

	private final LayoutInflater inflater;

	private final FacilityRowBinder rowBinder;

	public FacilityGroupData(FacilityListFragment owner, ArrayList groups) {
		this.groups = groups;
		this.inflater = LayoutInflater.from(owner.getActivity());
		this.rowBinder = new FacilityRowBinder(owner.getActivity(), owner, this);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList children = ((Folder) groups.get(groupPosition)).getChildren();
		// A folder with null children counts as having none, so it expands to nothing. getChild
		// has no such guard and relies on being asked only for positions below this count.
		return children != null ? children.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((Folder) groups.get(groupPosition)).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false: they shift when groups
		// are reordered or removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The typeface is applied only on fresh inflation. A recycled view already has it, so
			// only its text is refreshed below.
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
			((TextView) convertView).setTypeface(FontUtils.loadTypeface(parent.getResources(), "Roboto_Medium.ttf"));
		}
		((TextView) convertView).setText(((Folder) groups.get(groupPosition)).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The child is cast to Gallery, so each child list must hold only Gallery objects or this
		// throws ClassCastException.
		return rowBinder.bindFacilityView(inflater, convertView, parent, (Gallery) getChild(groupPosition, childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
