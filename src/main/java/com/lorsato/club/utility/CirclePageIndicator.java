/*
 * Draws a row of circles sized in density-independent units, one for each page of the adapter, and
 * measures its width from the page count. setViewPager supplies the pager and forces a new
 * measure. setCurrentItem only redraws, choosing which circle gets the filled white paint instead
 * of the gray outline.
 */
package com.lorsato.club.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the pager's adapter, the current page's dot filled. The owner's page change
 * listener moves it with setCurrentItem.
 */
public class CirclePageIndicator extends View {

	private final float radius;

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager viewPager = null;

	private int currentItem = 0;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four density-independent pixels, so a density of 2 gives a radius of 8 px; every other
		// size below follows from it.
		radius = 4 * getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.STROKE);
		pagePaint.setStrokeWidth(radius / 3);
		pagePaint.setColor(Color.LTGRAY);
		currentPaint.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// The pager's current page becomes the first filled dot. requestLayout is needed because
		// the page count sets the width, while setCurrentItem only redraws.
		currentItem = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		invalidate();
	}

	private int getCount() {
		return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width is the diameters plus one diameter of gap between neighbours, plus a pixel
		// against rounding. Radius 4 and 3 pages give 24 + 16 + 1 = 41 px before padding, and no
		// pages give 1 px.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Dots are 4 radii apart and centred in the view.
		float step = 4 * radius;
		// This is the centre of the first dot. With a 41 px content width, 3 pages and radius 4,
		// (41 - 32) / 2 puts it at 4.5, so the dots sit at 4.5, 20.5 and 36.5.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// An item outside 0 to count - 1 leaves every dot unfilled.
			canvas.drawCircle(left + i * step, cy, radius, i == currentItem ? currentPaint : pagePaint);
		}
	}
}
