package com.lorsato.club.expandablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorsato.starzclub.R;

/**
 * The facilities' expandable list. It takes its adapter through ExpandableListAdapterWrapper, which
 * keeps track of the expanded groups. The header of the expanded group at the top floats over the
 * list until the next group's header pushes it up; a tap on it works as a tap on the group.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

	private ExpandableListAdapterWrapper adapter = null;

	private View floatingGroupView = null;

	/** The floating group, -1 while none floats. */
	private int floatingGroupPosition = -1;

	private int floatingGroupTop = 0;

	private boolean floatingGroupTouched = false;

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
		this.adapter = adapter;
		floatingGroupView = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		floatingGroupPosition = -1;
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int group = getPackedPositionGroup(packed);
		boolean floats = adapter != null && getChildCount() > 0 && group >= 0 && adapter.isGroupExpanded(group);
		// The floating group's own header at the top is hidden under the floating one, and shown
		// again once it moves down (the wrapper shows it again when the view is recycled).
		for (int i = 0; i < getChildCount(); i++) {
			boolean hide = floats && i == 0 && getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP;
			if (hide != Boolean.TRUE.equals(getChildAt(i).getTag(R.id.expandablelistview_tag_changed_visibility))) {
				getChildAt(i).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
				getChildAt(i).setTag(R.id.expandablelistview_tag_changed_visibility, hide ? Boolean.TRUE : null);
			}
		}
		if (floats) {
			floatingGroupView = adapter.getGroupView(group, true, floatingGroupView, this);
			floatingGroupView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			floatingGroupView.layout(0, 0, floatingGroupView.getMeasuredWidth(), floatingGroupView.getMeasuredHeight());
			floatingGroupTop = getPaddingTop();
			int next = group + 1 < adapter.getGroupCount() ? getFlatListPosition(getPackedPositionForGroup(group + 1)) - first : -1;
			if (next > 0 && next < getChildCount()) {
				floatingGroupTop = Math.min(floatingGroupTop, getChildAt(next).getTop() - floatingGroupView.getMeasuredHeight());
			}
			floatingGroupPosition = group;
		}
		super.dispatchDraw(canvas);
		if (floatingGroupPosition >= 0) {
			canvas.save();
			canvas.translate(getPaddingLeft(), floatingGroupTop);
			floatingGroupView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean onFloatingGroup = floatingGroupPosition >= 0 && ev.getY() >= floatingGroupTop
				&& ev.getY() < floatingGroupTop + floatingGroupView.getHeight();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			floatingGroupTouched = onFloatingGroup;
		}
		if (!floatingGroupTouched) {
			return super.dispatchTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && onFloatingGroup) {
			int group = floatingGroupPosition;
			performItemClick(floatingGroupView, getFlatListPosition(getPackedPositionForGroup(group)), adapter.getGroupId(group));
			setSelectedGroup(group);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			floatingGroupTouched = false;
		}
		return true;
	}
}
