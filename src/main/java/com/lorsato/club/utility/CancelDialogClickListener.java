/*
 * Button handler that cancels its dialog, so any cancel listener on that dialog also runs.
 */
package com.lorsato.club.utility;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
