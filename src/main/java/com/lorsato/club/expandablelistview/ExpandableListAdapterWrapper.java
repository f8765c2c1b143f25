/*
 * Wraps an ExpandableListAdapter and forwards every adapter call to it, while recording each
 * group's expanded state in a SparseBooleanArray keyed by group position. The state is written in
 * three places: getGroupView stores the isExpanded flag the list passes in, and onGroupExpanded
 * and onGroupCollapsed store true or false before forwarding. isGroupExpanded reads that state,
 * and a position never recorded reads as false. getGroupView also makes a recycled group view
 * visible again when its tag marks it as hidden, before handing it to the delegate. Nothing here
 * clears entries, so after data changes a position keeps its last recorded state until one of
 * those three calls overwrites it.
 */
package com.lorsato.club.expandablelistview;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import com.lorsato.starzclub.R;

/**
 * A wrapper that delegates all calls to the given adapter.
 * 
 */
public class ExpandableListAdapterWrapper extends BaseExpandableListAdapter {

    /**
     * Target of every adapter call except isGroupExpanded, which this class answers on its own.
     */
    private final ExpandableListAdapter delegate;

    /**
     * Keeps track of the expanded state of the groups.
     */
    private final SparseBooleanArray expandedGroups = new SparseBooleanArray();

    /**
     * The delegate is stored without a null check, so a null delegate fails with a
     * NullPointerException on the first forwarded call.
     */
    public ExpandableListAdapterWrapper(ExpandableListAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the group expand state of the given group.
     */
    public boolean isGroupExpanded(int groupPosition) {
        // SparseBooleanArray.get(int) yields false for a key that was never put, so an unrecorded
        // group reads as collapsed.
        Boolean expand = expandedGroups.get(groupPosition);
        return expand != null ? expand : false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return delegate.getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return delegate.getChildId(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return delegate.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return delegate.getChildrenCount(groupPosition);
    }

    /**
     * Combined ids come from the delegate rather than from BaseExpandableListAdapter's own packing
     * of group and child ids.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return delegate.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return delegate.getCombinedGroupId(groupId);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return delegate.getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return delegate.getGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return delegate.getGroupId(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        /*
         * A recycled group view marked as hidden through the tag is made visible again, and the marker is cleared.
         */
        if (convertView != null) {
            // The marker lives under a resource-id tag key, so it does not clash with a plain
            // setTag value the delegate may use.
            Object tag = convertView.getTag(R.id.expandablelistview_tag_changed_visibility);

            // Only a Boolean true restores visibility; a missing tag or any other value leaves the
            // view as it is.
            if (tag instanceof Boolean && (Boolean) tag) {
                convertView.setVisibility(View.VISIBLE);
            }

            // The marker is removed whatever its value, so a later reuse of this view starts with
            // no marker.
            convertView.setTag(R.id.expandablelistview_tag_changed_visibility, null);
        }

        // Keep track of the expanded state
        expandedGroups.put(groupPosition, isExpanded);

        // The delegate receives the convertView after its visibility has been restored, so it can
        // rebind it without checking the marker.
        return delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return delegate.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The state is updated before the delegate is told, so isGroupExpanded already returns
        // false during the delegate's callback.
        expandedGroups.put(groupPosition, false);
        delegate.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The same order as in onGroupCollapsed, so isGroupExpanded already returns true during
        // the delegate's callback.
        expandedGroups.put(groupPosition, true);
        delegate.onGroupExpanded(groupPosition);
    }

    /**
     * Observers are registered on the delegate, so change notifications reach the list through the
     * delegate's own notify calls.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }
}
