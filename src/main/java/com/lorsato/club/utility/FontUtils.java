/*
 * Loads fonts from the app's assets under fonts/ and wraps a string in a span that applies one
 * font. getTypeface, getStyledText and withFont are aliases for these two methods.
 */
package com.lorsato.club.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

/**
 * FontUtils.
 *
 */
public final class FontUtils {
	
	/**
	 * LoadTypeface.
	 * @param r
	 * @param name
	 * @return
	 */
	public static final Typeface loadTypeface(Resources r, String name) {
	    // Creates a new Typeface on every call; unlike CustomTypefaceSpan, nothing is cached here.
	    Typeface tf = Typeface.createFromAsset(r.getAssets(), "fonts/"+name);
	    return tf;
	}
	public static final Typeface getTypeface(Resources r, String name) { return loadTypeface(r, name); }
	
	/**
	 * BuildStyledText.
	 * @param context
	 * @param text
	 * @param fontFile
	 * @return
	 */
	public static final SpannableString buildStyledText(Context context, String text, String fontFile) {
		SpannableString styledText = null;
		// Null or empty text gives an empty SpannableString with no span, so callers never get
		// null.
		if (!TextUtils.isEmpty(text)) {
			styledText = new SpannableString(text);
			// The span covers every character, and EXCLUSIVE_EXCLUSIVE means text later inserted
			// at either end is not styled.
			styledText.setSpan(new CustomTypefaceSpan(context, fontFile), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			styledText = new SpannableString("");
		}
		return styledText;
	}
	public static final SpannableString getStyledText(Context context, String text, String fontFile) { return buildStyledText(context, text, fontFile); }
	public static final SpannableString withFont(Context context, String text, String fontFile) { return buildStyledText(context, text, fontFile); }
}
