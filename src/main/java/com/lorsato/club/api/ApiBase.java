/*
 * Builds web service URLs by joining a server root, the fixed API path and an endpoint. The root
 * comes from the club.server system property, or a built-in default when the property is unset.
 */
package com.lorsato.club.api;

public abstract class ApiBase {

    public final static String buildUrl(String param){
        String server = System.getProperty("club.server", "http://203.0.113.34/"); //The Server IP address
        String urlBase = "katclubws/wsapi/";
        // Example: buildUrl("login") gives the root followed by "katclubws/wsapi/login". No
        // separator is added, so the root must end with a slash.
        String url = server + urlBase + param;

        return url;
    }
}
