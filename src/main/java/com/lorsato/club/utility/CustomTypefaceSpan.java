/*
 * Text span that both draws and measures its text with a font loaded from the app's assets under
 * fonts/. Loaded fonts are kept in a cache of up to twelve entries shared by all instances, so
 * repeated spans of the same file don't reload it.
 */
package com.lorsato.club.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    private Typeface typeface;
    private static LruCache cache = new LruCache(12);
    
    public CustomTypefaceSpan(Context context, String typefaceName) {
        typeface = (Typeface)cache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s", typefaceName));
            cache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
        // Both update methods apply the same typeface and flag, so the measured width matches what
        // is drawn.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

}
