/*
 * Button handler that calls SettingsHelper.openSettings with its stored context; AlertDialog's own
 * button handling closes the dialog.
 */
package com.lorsato.club.utility;

import android.content.Context;
import android.content.DialogInterface;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    OpenSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	SettingsHelper.openSettings(context);
    }
}
