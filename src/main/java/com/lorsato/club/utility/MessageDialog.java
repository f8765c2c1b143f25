/*
 * Alert dialog that shows a message with clickable links, an optional title and up to two buttons
 * in Roboto fonts. It reports button presses, and some back presses, to a DialogCallback along
 * with a caller-supplied payload. show(...) with arguments, and its aliases configure and setup,
 * only store the callback, flag and payload and build the content. The dialog appears when the
 * caller calls the inherited show(). Both buttons use this class as their listener, so presses
 * arrive in onClick.
 */
package com.lorsato.club.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

public class MessageDialog extends AlertDialog implements DialogInterface.OnClickListener {
	
	/** Class Level Variables. */
	private Context context = null;
	
	private DialogCallback callback = null;
	
	/**
	 * Passed back to onPositive and onDismissed. Together with hasPositive and hasNegative, it
	 * decides whether a back press reports onDismissed.
	 */
	private boolean confirmFlag = false;
	
	private boolean hasPositive = false;
	
	private boolean hasNegative = false;
	
	/**
	 * Opaque value handed back unchanged to every callback.
	 */
	private Object payload = null;
	
	/**
	 * Constructor.
	 * @param context
	 */
	public MessageDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Show.
	 * @param icon
	 * @param title
	 * @param body
	 * @param hasPositive
	 * @param positiveText
	 * @param hasNegative
	 * @param negativeText
	 */
	public void show(int icon, String title, String body, boolean hasPositive, String positiveText, boolean hasNegative, String negativeText, boolean confirmFlag, Object payload, DialogCallback callback) {
		
		this.callback = callback;
		this.confirmFlag = confirmFlag;
		this.payload = payload;
		
		/* Set Dialog Property. */
		setCancelable(true);
		// Touching outside can't close the dialog, so only back and the buttons close it.
		setCanceledOnTouchOutside(false);
		
		/* Set Dialog Icon. */
		setIcon(icon);
		
		/* Set Dialog Title. */
		if (TextUtils.isEmpty(title)) {
			// Has to run before the dialog is first shown, because window features can't be
			// requested once content exists.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(FontUtils.buildStyledText(context, title, "Roboto_Medium.ttf"));
		}

		/* TextView with clickable links. */
		TextView textView = new TextView(getContext());
		textView.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
		textView.setAutoLinkMask(Linkify.ALL);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setTextSize(18);
		// 10 dp converted to pixels, e.g. 20 on a density-2.0 screen.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, 0);

		/* Set Dialog Message. */
		textView.setText(""+body);
		setView(textView);
		

		/* Add Dialog Buttons. */
		this.hasPositive = hasPositive;
		if (this.hasPositive) {
			// An empty or null label becomes an empty styled string.
			setButton(DialogInterface.BUTTON_POSITIVE, FontUtils.buildStyledText(context, positiveText, "Roboto_Regular.ttf"), this);
		}

		this.hasNegative = hasNegative;
		if (this.hasNegative) {
			setButton(DialogInterface.BUTTON_NEGATIVE, FontUtils.buildStyledText(context, negativeText, "Roboto_Regular.ttf"), this);
		}
	}
	public void configure(int icon, String title, String body, boolean hasPositive, String positiveText, boolean hasNegative, String negativeText, boolean confirmFlag, Object payload, DialogCallback callback) { show(icon, title, body, hasPositive, positiveText, hasNegative, negativeText, confirmFlag, payload, callback); }
	public void setup(int icon, String title, String body, boolean hasPositive, String positiveText, boolean hasNegative, String negativeText, boolean confirmFlag, Object payload, DialogCallback callback) { show(icon, title, body, hasPositive, positiveText, hasNegative, negativeText, confirmFlag, payload, callback); }
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The superclass cancels the dialog first, because it is cancelable.
		super.onBackPressed();
		Log.i("Club", "Alert Dialog onBackPressed");
		
		// Only a confirm dialog with just a positive button reports a back press as onDismissed;
		// otherwise back closes it silently.
		if(confirmFlag && hasPositive && !hasNegative) {
			if (null != callback) {
				callback.onDismissed(confirmFlag, payload);
	        }
		}
		
	}
	
	/**
	 * onClick.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// AlertDialog dismisses itself after a button click, so no explicit dismiss is needed
		// here.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Log.i("Club", "Alert Dialog BUTTON_POSITIVE");
			
	        if (null != callback) {
	        	callback.onPositive(confirmFlag, payload);
	        }
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			Log.i("Club", "Alert Dialog BUTTON_NEGATIVE");
			
			if (null != callback) {
				callback.onNegative(payload);
	        }
		}
	}

}
