/*
 * Maps an app number to its ad unit id string through a fixed switch; the method is static and
 * synchronized on the class.
 */
package com.lorsato.club.config;

public final class AdUnitIds {

    public static final synchronized String getAdUnitId(int appID)
    {
        // Any number outside 1 to 8 returns this initial value, and cases 4 and 6 return it as
        // well.
        String AD_UNIT_ID = "YOUR_PUBLISHER_ID";

        switch (appID)
        {
            case 1:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
                break;
            case 2:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
                break;
            case 3:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";
                break;
            case 4:
                AD_UNIT_ID = "YOUR_PUBLISHER_ID";
                break;
            case 5:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000005";
                break;
            case 6:
                AD_UNIT_ID = "YOUR_PUBLISHER_ID";
                break;
            case 7:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000007";
                break;
            case 8:
                AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000008";
                break;
        }

        return AD_UNIT_ID;
    }

}
