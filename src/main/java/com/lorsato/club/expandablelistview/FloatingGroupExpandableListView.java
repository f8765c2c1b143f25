package com.lorsato.club.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The facilities' expandable list. It takes its adapter through ExpandableListAdapterWrapper, which
 * keeps track of the expanded groups. The group headers scroll with the list.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

	public FloatingGroupExpandableListView(Context context) {
		super(context);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(ExpandableListAdapterWrapper adapter) {
		super.setAdapter(adapter);
	}
}
