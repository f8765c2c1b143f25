package com.lorsato.club.utility;

/**
 * Checks against the API level of the device the app is running on.
 */
public final class SdkVersions {

    /**
     * True on API 18 and below.
     */
    public static final boolean isBeforeKitKat() { // Android KitKat SDK version 19
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT;
    }

    public static final boolean isAtLeastIceCreamSandwich() { // Android ICS SDK version 14
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

	public static final boolean isAtLeastJellyBean() { // Android JellyBean SDK version 16
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

}
