/*
 * Cancel handler that calls SettingsHelper.openSettings with its stored context whenever the
 * dialog is cancelled, for example by back.
 */
package com.lorsato.club.utility;

import android.content.Context;
import android.content.DialogInterface;

class OpenSettingsCancelListener implements DialogInterface.OnCancelListener {

    private final Context context;

    OpenSettingsCancelListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    	SettingsHelper.openSettings(context);
    }

}
