/*
 * Keeps an int progress and max and draws the ring centred on the view's shorter side. setMax and
 * setProgress both go through changed(), which invalidates and notifies the listener. onDraw reads
 * the same two fields but clamps progress to max only for the arc.
 */
package com.lorsato.club.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A progress ring: a grey track with the done part drawn over it clockwise from the top. Each
 * change of progress or max is reported to the listener as (progress, max, progress / max).
 */
public class CircularProgressBar extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF bounds = new RectF();

	private int max = 100;

	private int progress = 0;

	private ProgressChangeListener listener = null;

	public CircularProgressBar(Context context) {
		super(context);
		// Six dp converted to pixels, for example 12 px at density 2, shared by both paints.
		float stroke = 6 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
	}

	public void setOnProgressChangeListener(ProgressChangeListener listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		this.max = max;
		changed();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		changed();
	}

	private void changed() {
		invalidate();
		if (listener != null) {
			// With max zero or below, the ratio is 0 rather than a division by zero. The ratio is
			// not clamped, so progress 150 of 100 reports 1.5.
			listener.onProgressChanged(progress, max, max > 0 ? progress / (float) max : 0f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = trackPaint.getStrokeWidth() / 2;
		// Insetting by half the stroke keeps the stroke inside the view: a 200x100 view with a 12
		// px stroke gives an 88 px circle spanning x 56 to 144 and y 6 to 94.
		float size = Math.min(getWidth(), getHeight()) - 2 * half;
		bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		canvas.drawOval(bounds, trackPaint);
		if (max > 0) {
			// Starts at -90 degrees, which is 12 o'clock; progress 25 of 100 sweeps 90 degrees.
			canvas.drawArc(bounds, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
		}
	}
}
