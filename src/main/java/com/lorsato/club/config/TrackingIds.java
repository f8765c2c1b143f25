/*
 * Maps an app number to its analytics tracking id through a fixed switch; AnalyticsHelper asks for
 * number 6.
 */
package com.lorsato.club.config;

public final class TrackingIds {

    public static final synchronized String getTrackingId(int appID)
    {
        // Returned as null for any number outside 1 to 8.
        String TrackingID = null;

        // The id suffix does not follow the case number; case 6, for example, returns the id
        // ending in -3.
        switch (appID)
        {
            case 1:
                TrackingID = "UA-00000000-1";
                break;
            case 2:
                TrackingID = "UA-00000000-7";
                break;
            case 3:
                TrackingID = "UA-00000000-8";
                break;
            case 4:
                TrackingID = "UA-00000000-4";
                break;
            case 5:
                TrackingID = "UA-00000000-5";
                break;
            case 6:
                TrackingID = "UA-00000000-3";
                break;
            case 7:
                TrackingID = "UA-00000000-6";
                break;
            case 8:
                TrackingID = "UA-00000000-2";
                break;
        }

        return TrackingID;
    }

}
