/*
 * Wraps a CircularProgressBar and a centered TextView in one FrameLayout so the percentage text
 * sits over the ring. The class registers itself as the bar's ProgressChangeListener, so each
 * progress change reported by the bar rewrites the label. setMax and setProgress pass straight
 * through to the inner bar.
 */
package com.lorsato.club.circularprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsato.club.utility.FontUtils;

/**
 * A combination of CircularProgressBar and a TextView
 */
public class RateTextCircularProgressBar extends FrameLayout implements ProgressChangeListener {

    private CircularProgressBar circularProgressBar;
    private TextView percentText;

    public RateTextCircularProgressBar(Context context) {
        super(context);
        initViews();
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this, so the children exist before any setter can be used.
     */
    private void initViews() {
        circularProgressBar = new CircularProgressBar(getContext());
        this.addView(circularProgressBar);
        // One LayoutParams instance is given to both children, so both fill this layout and line
        // up on the same center.
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        circularProgressBar.setLayoutParams(lp);

        // Added after the bar, so FrameLayout draws the text on top of the ring.
        percentText = new TextView(getContext());
        this.addView(percentText);

        percentText.setLayoutParams(lp);
        percentText.setTypeface(FontUtils.loadTypeface(getResources(),"Roboto_Regular.ttf"));
        percentText.setGravity(Gravity.CENTER);
        percentText.setTextColor(Color.BLACK);
        percentText.setTextSize(30f);

        // Without this registration the label keeps its initial empty text.
        circularProgressBar.setOnProgressChangeListener(this);
    }

    @Override
    public void onProgressChanged(int currentProgress, int maxProgress, float progressPercent) {
        // The fraction is scaled and truncated, not rounded: 0.456 becomes 45.6, then 45, shown as
        // "45%".
        percentText.setText(((int) (progressPercent * 100)) + "%");
    }

    /**
     * @return the circular progress bar.
     */
    public CircularProgressBar getCircularProgressBar() {
        return circularProgressBar;
    }

    /**
     * @param max max progress.
     */
    public void setMax(int max) {
        // The label changes only when the bar reports a change through onProgressChanged.
        circularProgressBar.setMax(max);
    }

    /**
     * @param progress progress to set.
     */
    public void setProgress(int progress) {
        circularProgressBar.setProgress(progress);
    }

    /**
     * @param color color to set for text.
     */
    public void setTextColor(int color) {
        percentText.setTextColor(color);
    }

    /**
     * @param size size to set for text.
     */
    public void setTextSize(float size) {
        percentText.setTextSize(size);
    }
}
