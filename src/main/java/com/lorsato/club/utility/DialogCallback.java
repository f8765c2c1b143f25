/*
 * Receives MessageDialog button and back-press outcomes together with the caller's payload.
 */
package com.lorsato.club.utility;

public interface DialogCallback {
	public void onPositive(boolean confirmFlag, Object payload);
	public void onNegative(Object payload);
	public void onDismissed(boolean confirmFlag, Object payload);
}
