/*
 * Reads a user profile from JSON into a MediaFile and wraps a full reply string in a RangeFilter.
 * On "ok" the wrapper is enabled with the profile as its start value; on "fail" it is disabled
 * with the error message. parseUserResponse hands the "data" object to parseUserProfile, which
 * swallows its own errors, so a bad field inside "data" still yields a start value.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.MediaFile;
import com.lorsato.club.model.RangeFilter;

import org.json.JSONObject;

public final class UserProfileParser extends ApiBase {

    /**
     * Keys are copied in order until one has the wrong type. For example, a non-numeric "Gender"
     * read by getInt leaves "BirthDate" and "MemberId" unset.
     */
    public static final synchronized MediaFile parseUserProfile(JSONObject obj) {
        MediaFile item = new MediaFile();
        try {
            if(obj.has("MobileNo")) {
                item.setName(obj.getString("MobileNo"));
            }
            if(obj.has("AppId")) {
                item.setWidth(obj.getInt("AppId"));
            }
            if(obj.has("DID")) {
                item.setHeight(obj.getInt("DID"));
            }
            if(obj.has("FullName")) {
                item.setImageUrl(obj.getString("FullName"));
            }
            if(obj.has("UserId")) {
                item.setDuration(obj.getInt("UserId"));
            }
            if(obj.has("LoginId")) {
                item.setMimeType(obj.getString("LoginId"));
            }
            if(obj.has("EmailId")) {
                item.setCodec(obj.getString("EmailId"));
            }
            if(obj.has("Gender")) {
                item.setBitrate(obj.getInt("Gender"));
            }
            if(obj.has("BirthDate")) {
                item.setPreviewUrl(obj.getString("BirthDate"));
            }
            if(obj.has("MemberId")) {
                item.setDownloadUrl(obj.getString("MemberId"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(item);
    }

    public static final synchronized Object parseUserResponse(String str) {
        RangeFilter range = null;
        try {
            JSONObject payload = new JSONObject(str);
            // Null is returned only when the string is not valid JSON; a missing "response" or
            // unknown status returns the wrapper with defaults.
            range = new RangeFilter();
            JSONObject response = payload.getJSONObject("response");
            if(response.getString("status").equals("ok")) {
                range.setEnabled(true);
                if(response.has("data") && !response.isNull("data")) {
                    JSONObject obj = response.getJSONObject("data");
                    MediaFile item = parseUserProfile(obj);
                    range.setStartValue(item);
                }
            } else if(response.getString("status").equals("fail")) {
                // "error" and "message" are read without has checks. A missing one throws before
                // setEnabled(false) runs, so the wrapper is returned in its default state with no
                // message.
                JSONObject errorObj = response.getJSONObject("error");
                String error = errorObj.getString("message");
                range.setEnabled(false);
                range.setValue(error);
                Log.d("Club", "ERROR = "+error);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(range);
    }

}
