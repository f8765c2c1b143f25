/*
 * Builds the text shown when sharing the app. It always includes a Play Store link made from the
 * running package's name, and adds an App Store link picked by a fixed switch when the app number
 * has one. Both URL helpers are private, and getShareMessage is their only caller.
 */
package com.lorsato.club.config;

import android.content.Context;
import android.text.TextUtils;

import com.lorsato.starzclub.R;

public final class ShareMessages {

    /**
     * The package name fills the id query parameter, so the link points at whatever package is
     * running.
     */
    private static final synchronized String getPlayStoreUrl(final String packageName) {
        return String.format("https://play.google.com/store/apps/details?id=%s", packageName);
    }

    private static final synchronized String getAppStoreUrl(final int appId) {
        // Stays null for any app number outside 1 to 8.
        String appStoreUrl = null;

        switch(appId)
        {
            case 1:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-one/id000000001?mt=8&uo=4";
                break;
            case 2:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-two/id000000002?mt=8&uo=4";
                break;
            case 3:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-three/id000000003?mt=8&uo=4";
                break;
            case 4:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-four/id000000004?mt=8&uo=4";
                break;
            case 5:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-five/id000000005?mt=8&uo=4";
                break;
            case 6:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-six/id000000006?mt=8&uo=4";
                break;
            case 7:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-seven/id000000007?mt=8&uo=4";
                break;
            case 8:
                appStoreUrl = "https://itunes.apple.com/us/app/sample-app-eight/id000000008?mt=8&uo=4";
                break;
        }

        return appStoreUrl;
    }

    public static final synchronized String getShareMessage(final Context context, final int appId) {
        String ANDROID_DOWNLOAD_URL = "Google Play Store\n" +
                getPlayStoreUrl(context.getApplicationContext().getPackageName());

        String iOS_DOWNLOAD_URL = getAppStoreUrl(appId);
        // TextUtils.isEmpty treats null as empty, so an unknown app number leaves this section as
        // an empty string rather than the text null.
        iOS_DOWNLOAD_URL = !TextUtils.isEmpty(iOS_DOWNLOAD_URL) ? "Apple App Store\n" + iOS_DOWNLOAD_URL : "";

        // The app name comes from the string resource; with no App Store link, the message ends
        // with the two newlines and nothing after them.
        return String.format("Hey, Download this APP Now! It will give you %s activities information, Its available on,\n\n%s\n\n%s", context.getString(R.string.app_name), ANDROID_DOWNLOAD_URL, iOS_DOWNLOAD_URL);
    }

}
