/*
 * Button handler that calls SettingsHelper.requestPermission with its stored context and true on
 * every click.
 */
package com.lorsato.club.utility;

import android.content.Context;
import android.content.DialogInterface;

class RequestPermissionClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    RequestPermissionClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	SettingsHelper.requestPermission(context, true);
    }
}
