/*
 * Parses a version check reply into a Tab stored as the start value. VersionNo becomes the
 * position, VersionName the title, VersionNote the url, and IsCompulsory the active flag. On
 * "fail", error.message goes into the value. Invalid JSON returns null, and other exceptions are
 * printed before the filter built so far is returned.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.Tab;

import org.json.JSONObject;

public final class VersionParser extends ApiBase{

    // Parsing of WebService Responses across various Webservices fall under this category


    public final synchronized static Object parseResponse(String json){
        Object rangeFilter = null;

        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectResponse;
            rangeFilter = new RangeFilter();

            jsonObjectResponse = jsonObject.getJSONObject("response");

            if (jsonObjectResponse.getString("status").equals("ok")) {
                ((RangeFilter) rangeFilter).setEnabled(true);

                if(jsonObjectResponse.has("data") && !jsonObjectResponse.isNull("data")) {
                    JSONObject jsonObjectData = jsonObjectResponse.getJSONObject("data");
                    // Code reading the result must use this field mapping on Tab. An absent key
                    // leaves that Tab field at its default.
                    Tab tab = new Tab();

                    if(jsonObjectData.has("VersionNo")) tab.setPosition(jsonObjectData.getInt("VersionNo"));
                    if(jsonObjectData.has("VersionName")) tab.setTitle(jsonObjectData.getString("VersionName"));
                    if(jsonObjectData.has("VersionNote")) tab.setUrl(jsonObjectData.getString("VersionNote"));
                    // If any getter here throws, the Tab is never attached, even though enabled is
                    // already true.
                    if(jsonObjectData.has("IsCompulsory")) tab.setActive(jsonObjectData.getBoolean("IsCompulsory"));

                    ((RangeFilter) rangeFilter).setStartValue(tab);
                }

            } else if (jsonObjectResponse.getString("status").equals("fail")) {
                ((RangeFilter) rangeFilter).setEnabled(false);
                String error = null;

                if (jsonObjectResponse.has("error")) {
                    JSONObject jsonObjectError = jsonObjectResponse.getJSONObject("error");

                    if (jsonObjectError.has("message")) {
                        error = jsonObjectError.getString("message");
                        ((RangeFilter) rangeFilter).setValue(error);
                    }
                }

                Log.d("Club", "ERROR = " + error);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return rangeFilter;
    }
}
