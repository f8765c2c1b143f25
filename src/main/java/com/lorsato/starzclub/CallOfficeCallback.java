/*
 * Dialog callback for the rejected-permission message: only the positive button acts, dialling the
 * office number with the screen of the permission task that made it as context, while dismiss and
 * negative do nothing.
 */
package com.lorsato.starzclub;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DialogCallback;

class CallOfficeCallback implements DialogCallback {
    final CheckPermissionTask loginTask;
    private final String phoneNumber;

    CallOfficeCallback(final CheckPermissionTask loginTask, final String phoneNumber) {
        super();
        this.loginTask = loginTask;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onDismissed(final boolean actions, final Object data) {
    }

    @Override
    public void onNegative(final Object data) {
    }

    @Override
    public void onPositive(final boolean actions, final Object data) {
        AppUtils.callPhone(this.loginTask.screen, "" + this.phoneNumber);
    }
}
