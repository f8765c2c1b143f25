/*
 * Dismiss listener for the feedback progress dialog: if the owner has not marked the feedback as
 * submitted, closing the progress dialog cancels the owner's running submit through cancelSubmit.
 */
package com.lorsato.club.dialogs;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.util.Log;

class FeedbackDismissListener implements OnDismissListener 
{
	final FeedbackDialogFragment owner;


	FeedbackDismissListener(FeedbackDialogFragment feedbackDialogFragment) 
	{
		owner = feedbackDialogFragment;
	}


	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		if(!owner.submitted) {
			
			Log.d("Club", "onDismiss StopFeedback");
			
			// Cancel Submit.
			owner.cancelSubmit();
		}
	}

}
