package com.lorsato.club.dialogs;

import android.content.DialogInterface;
import android.util.Log;

class VerificationDismissListener implements DialogInterface.OnDismissListener {

    final UserStatusDialog fragment;

    VerificationDismissListener(UserStatusDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only cancel the tasks when the progress dialog was closed by the user, not by a finished task
        if(!fragment.progressDismissed){
            Log.d("Club", "onDismiss StopSendVerificationEmail");
            fragment.cancelVerificationEmail();
            fragment.cancelLogout();
        }
    }
}
