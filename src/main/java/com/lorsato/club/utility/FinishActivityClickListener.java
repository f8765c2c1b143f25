/*
 * Button handler that cancels the dialog and then finishes the activity it was built with, closing
 * the screen behind the dialog.
 */
package com.lorsato.club.utility;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    FinishActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
