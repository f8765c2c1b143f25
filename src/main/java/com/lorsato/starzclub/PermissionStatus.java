/*
 * Integer codes stored in HomeScreen.accessMode after a permission check.
 */
package com.lorsato.starzclub;

public final class PermissionStatus {
    public static int STATUS_REJECTED = 0;
    public static int STATUS_GRANTED = 1;
    public static int STATUS_ERROR = 2;
}
