/*
 * Calls cancelEnquiry on the enquiry dialog when it is dismissed, unless the dialog's isSubmitting
 * flag is set at that moment.
 */
package com.lorsato.club.dialogs;

import android.content.DialogInterface;
import android.util.Log;

class DismissStopAdListener implements DialogInterface.OnDismissListener {

	final AdEnquiryDialogFragment enquiryDialog;

	DismissStopAdListener(AdEnquiryDialogFragment enquiryDialog) {

		this.enquiryDialog = enquiryDialog;
	}

	public void onDismiss(DialogInterface dialog) {

		if (!this.enquiryDialog.isSubmitting) {

			Log.d("Club", "onDismiss StopAdEnquiry");

			this.enquiryDialog.cancelEnquiry();
		}
	}
}
